/*
 * Builds the panel once in the constructor from the pages prepared by EmojiConversionUtils, with
 * one GridView and one dot per page. A clicked entry travels through the caller's Handler and back
 * into refreshWidgetUI. The grid click listener and refreshWidgetUI share the handler, message
 * code and EditText passed in, and the caller must run the message on the main thread because
 * refreshWidgetUI edits the view.
 */
package com.minerel.android.util.emojiutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minerel.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论框下的表情面板：填进 rootView 里的 ll_emoji，每页 20 个表情加一个删除键，底部圆点表示页码。
 * 点表情时把 EmojiEntry 作为 what 消息发给 handler，调用方在主线程把消息交回 refreshWidgetUI，
 * 由它把表情插入输入框光标处，或像退格键一样删掉光标前的一个字或一个完整的 [em_N]。
 */
public class EmojiWidget {

    /**
     * Matches an [em_N] token that ends exactly at the end of the text before the cursor, ignoring
     * case.
     */
    private static final Pattern LAST_EMOJI = Pattern.compile("\\[em_\\d+\\]$", Pattern.CASE_INSENSITIVE);

    private Context context;
    private int what;
    private Handler handler;
    private EditText editText;
    private LinearLayout llDots;

    public EmojiWidget(View rootView, Context context, int what, Handler handler, EditText editText) {
        this.context = context;
        this.what = what;
        this.handler = handler;
        this.editText = editText;
        // init has to run before emojiLists is read below.
        EmojiConversionUtils.getInstance().init(context);
        ViewGroup container = rootView.findViewById(R.id.ll_emoji);
        // With attachToRoot true, inflate returns container itself, so the lookups below search
        // ll_emoji.
        View panel = LayoutInflater.from(context).inflate(R.layout.emoji_widget, container, true);
        ViewPager viewPager = panel.findViewById(R.id.vp_emoji);
        llDots = panel.findViewById(R.id.ll_emoji_dots);
        final List<GridView> pages = new ArrayList<>();
        for (List<EmojiEntry> page : EmojiConversionUtils.getInstance().emojiLists) {
            pages.add(createPage(page));
            llDots.addView(createDot());
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built up front, so instantiateItem only attaches the cached GridView
                // and returns it as the page key, which isViewFromObject compares by identity.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the first dot is highlighted here.
        selectDot(0);
    }

    private GridView createPage(List<EmojiEntry> page) {
        GridView gridView = new GridView(context);
        // Seven columns: a page of 20 emojis plus the delete key fills three rows.
        gridView.setNumColumns(7);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new EmojiAdapter(context, page));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojiEntry entry = (EmojiEntry) parent.getItemAtPosition(position);
                // Blank filler cells, which have an empty character and an id other than the
                // delete icon, send nothing.
                if (entry.getId() == R.mipmap.emoji_item_delete || !TextUtils.isEmpty(entry.getCharacter())) {
                    Message.obtain(handler, what, entry).sendToTarget();
                }
            }
        });
        return gridView;
    }

    private ImageView createDot() {
        // 6dp converted to pixels; half of it goes to each side as a margin to space the dots.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        ImageView dot = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, 0, size / 2, 0);
        dot.setLayoutParams(lp);
        return dot;
    }

    private void selectDot(int position) {
        for (int i = 0; i < llDots.getChildCount(); i++) {
            // Each call redraws every dot, dark for the selected page and light for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFF666666 : 0xFFD0D0D0);
            ((ImageView) llDots.getChildAt(i)).setImageDrawable(dot);
        }
    }

    /**
     * 处理表情面板发出的消息：删除键删掉光标前的一个表情或一个字，其他表情插入到光标处
     */
    public void refreshWidgetUI(Message msg) {
        EmojiEntry entry = (EmojiEntry) msg.obj;
        Editable text = editText.getText();
        // getSelectionStart is -1 when the field has no selection, so it is clamped to 0.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        if (entry.getId() == R.mipmap.emoji_item_delete) {
            if (cursor > 0) {
                Matcher matcher = LAST_EMOJI.matcher(text.subSequence(0, cursor));
                // Example: in hi[em_3] with the cursor at 8, the match starts at 2 and the whole
                // token is removed; in hi! with the cursor at 3, only the ! before the cursor is
                // removed.
                text.delete(matcher.find() ? matcher.start() : cursor - 1, cursor);
            }
        } else {
            SpannableString face = EmojiConversionUtils.getInstance().addFace(context, entry.getId(), entry.getCharacter());
            // Inserted at the cursor as the span that addFace builds from this entry's id and
            // character.
            text.insert(cursor, face);
        }
    }
}
