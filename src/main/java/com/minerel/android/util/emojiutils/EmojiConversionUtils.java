/*
 * Loads the emoji list once, builds a map from text codes such as [em_0] to image names, pages the
 * entries into lists of 20 plus a delete cell, and converts text containing such codes into a
 * SpannableString with image spans. getExpressionString calls init on every use, but ParseData
 * returns at once after pages exist, so on the shared instance from getInstance parsing happens
 * only once. Codes whose image resource is missing are still put in the map but are skipped both
 * when paging and when converting.
 */
package com.minerel.android.util.emojiutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.minerel.android.R;
import com.minerel.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtils {

    private Context context;
    private HashMap<String, String> emojiMap = new HashMap();
    private List<EmojiEntry> emojis = new ArrayList<EmojiEntry>();
    /**
     * Pages for the emoji picker; each holds pageSize + 1 = 21 entries and they are built only
     * once.
     */
    public List<List<EmojiEntry>> emojiLists = new ArrayList<List<EmojiEntry>>();
    private int pageSize = 20;
    private static EmojiConversionUtils mInstance;

    private EmojiConversionUtils() {
    }

    public SpannableString getExpressionString(Context context, String str) {
        init(context);
        SpannableString spannableString = new SpannableString(str);
        // The regex ignores case but the map lookup does not, so "[EM_0]" becomes an image only if
        // the file lists that exact key.
        Pattern sinaPatten = Pattern.compile("(\\[em_\\d+\\])", Pattern.CASE_INSENSITIVE);// [em_0]
        try {
            // Starts at index 0; any exception is logged and the string is returned with whatever
            // spans were already set.
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("EmojiConversionUtils", "getExpressionString: " + e.getMessage());
        }
        return spannableString;
    }


    /**
     * 生成显示表情图片的SpannableString
     *
     * @param imageId Drawable ID
     * @param text    表情对应的String
     * @return SpannableString 表情对应的SpannableString
     */
    public SpannableString addFace(Context context, int imageId, String text) {
        // Empty or null text returns null; the image is scaled to a fixed 60 by 60 pixels, unlike
        // dealExpression.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
        bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Spans the first match at or after start that maps to an existing mipmap, then recurses from
     * the end of that match and breaks; each call rescans from the beginning and skips earlier
     * matches. Example: "a[em_1]b[em_2]" spans 1 to 7, recurses with start 7, skips the first
     * match, spans 8 to 14, and stops because 14 equals the length.
     */
    private void dealExpression(Context context,
                                SpannableString spannableString, Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                // Unknown codes or codes without a resource are passed over with continue, so
                // later codes in the text are still found.
                continue;
            }
            String value = emojiMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            int resId = context.getResources().getIdentifier(value, "mipmap", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

            bitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dp2px(context, 50f), ScreenUtils.dp2px(context, 50f), true);

            ImageSpan imageSpan = new ImageSpan(bitmap);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A code ending the string stops the recursion here.
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public static EmojiConversionUtils getInstance() {
        if (mInstance == null) {
            synchronized (EmojiFileUtils.class) {
                if (mInstance == null) {
                    mInstance = new EmojiConversionUtils();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        List<String> list = EmojiFileUtils.getEmojiFile(context);
        ParseData(list, context);
    }

    private void ParseData(List<String> data, Context context) {// 对传入的集合的进行分页并给文字表情加上对应图片id

        synchronized (this) {
            // Once pages exist, later calls return; when data is null (unreadable asset) the pages
            // stay empty and the next init tries again.
            if (emojiLists.size() > 0) {
                return;
            }
            if (data == null)
                return;
            try {
                String[] entry;
                String png;
                String en;
                int resID;
                for (String item : data) {
                    // Each line is "file.ext,code"; the name before the last dot becomes the image
                    // name, and a line with no comma or dot throws and ends parsing at the catch
                    // below.
                    entry = item.split(",");
                    png = entry[0].substring(0, entry[0].lastIndexOf("."));// 取得文件名字
                    en = entry[1];// 表情转换符
                    // The map entry is added even when no mipmap matches; dealExpression looks the
                    // id up again and skips it on 0.
                    this.emojiMap.put(en, png);
                    resID = context.getResources().getIdentifier(png, "mipmap", context.getPackageName());
                    if (resID != 0) {
                        EmojiEntry emojiEntry = new EmojiEntry();
                        emojiEntry.setId(resID);
                        emojiEntry.setCharacter(entry[1]);
                        emojiEntry.setFaceName(png);
                        emojis.add(emojiEntry);
                    }
                }
                // For example, 45 usable entries give ceil(45 / 20.0) = 3 pages.
                int pageCount = (int) Math.ceil(emojis.size() / (double) pageSize);// 一共有多少页

                System.out.println("this.emojis.size():" + emojis.size()
                        + ",pageCount:" + pageCount);
                for (int i = 0; i <
                        pageCount; i++) {
                    List<EmojiEntry> emojis = getData(i);
                    emojiLists.add(emojis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts page entries from the flat list, pads to 20 with empty entries and appends the delete
     * entry as the 21st. Example with 45 entries, page 2: indices 40 to 44 give 5 entries, then 15
     * blanks, then delete.
     */
    private List<EmojiEntry> getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        // 截取当前页的表情
        List<EmojiEntry> list = new ArrayList<EmojiEntry>();
        list.addAll(emojis.subList(startIndex, endIndex));
        if (list.size() < pageSize) {
            for (int i = list.size(); i <
                    pageSize; i++) {
                EmojiEntry object = new EmojiEntry();
                list.add(object);
            }
        }
        // Always true after the padding, since a slice never exceeds pageSize, so every page ends
        // with the delete entry.
        if (list.size() == pageSize) {
            EmojiEntry object = new EmojiEntry();
            object.setId(R.mipmap.emoji_item_delete);
            list.add(object);
        }
        return list;
    }
}
