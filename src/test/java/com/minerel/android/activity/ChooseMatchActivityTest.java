package com.minerel.android.activity;

import static com.minerel.android.activity.MatchListTest.LEVELS;
import static com.minerel.android.activity.MatchListTest.TYPES;
import static com.minerel.android.activity.MatchListTest.j;
import static com.minerel.android.activity.MatchListTest.loaded;
import static com.minerel.android.activity.MatchListTest.pick;
import static com.minerel.android.activity.MatchListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The three-level competition picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ChooseMatchActivityTest {
    @Test
    public void anotherTopLevelOffersItsOwnThirdLevels() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TYPES, 200, LEVELS)
                    .reply(TYPES, 200, j("{'data':[{'id':11,'type_name':'英格兰','three':[{'cid':'101','type_name':'英超'}]},"
                            + "{'id':12,'type_name':'西班牙','three':[{'cid':'121','type_name':'西甲'}]}]}"))
                    .reply(TYPES, 200, j("{'data':[{'cid':'121','type_name':'西甲'},{'cid':'122','type_name':'西乙'}]}"))
                    .reply(TYPES, 200, j("{'data':[{'id':21,'type_name':'日本','three':[{'cid':'201','type_name':'J联赛'}]}]}"));
            ChooseMatchActivity choose = Robolectric.buildActivity(ChooseMatchActivity.class).setup().get();
            TestBackend.await(() -> "英超".equals(text(choose, R.id.tv_chose_group3)));
            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(0);
            loaded();
            choose.findViewById(R.id.tv_chose_Guo).performClick();
            pick(1);
            loaded();
            choose.findViewById(R.id.tv_chose_zhou).performClick(); // Asia: its first country's competitions
            pick(1);
            loaded();
            choose.findViewById(R.id.tv_chose_group3).performClick();
            pick(0);
            choose.findViewById(R.id.btn_commit).performClick();
            Intent next = shadowOf(choose).getNextStartedActivity();
            assertEquals("亚洲 日本 J联赛 201", text(choose, R.id.tv_chose_zhou) + " " + text(choose, R.id.tv_chose_Guo) + " "
                    + next.getStringExtra("threeMatchName") + " " + next.getStringExtra("cid"));
        }
    }
}
