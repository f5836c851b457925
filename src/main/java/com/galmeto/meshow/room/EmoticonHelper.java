/*
 * Turns emoticon codes of the form [x_name] in chat text into HTML image tags or into inline image
 * spans for an EditText. buildPattern makes one regular expression from the file names in the
 * kktv/emo asset folder, so only codes with a matching asset are recognised. Both conversion
 * methods rebuild the pattern first if it is null. replaceEmoticonsWithHtml rewrites the string
 * itself. toEditableText keeps the characters and lays a scaled bitmap from loadEmoBitmap over
 * each code.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galmeto.meshow.AppPaths;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonHelper
{
    /**
     * An alternation of every known code, e.g. (\[x_smile\]|\[x_cry\]); it stays null until
     * buildPattern succeeds, and release sets it back to null.
     */
    private Pattern pattern; //正则表达式，用于匹配文字中的表情.

    /** 上下文，表情资源需要用. */
    private Context context;
    

    /**
     * @param context 资源加载需要用到.
     */
    public EmoticonHelper(Context context)
    {
        this.context = context;
        buildPattern();
    }
    
    public final void release()
    {
        this.pattern = null;
        this.context = null;
    }

    /**
     * 将文字中的表情替换成相对应的html.
     * 
     * @param text 原文字.
     * @return 替换后的html.
     */
    public final String replaceEmoticonsWithHtml(String text)
    {
        StringBuilder message = new StringBuilder("getWebString->").append(text);
        if (pattern == null)
        {
            buildPattern();
        }
        
        Matcher matcher = pattern.matcher(text);
        message = new StringBuilder("mPattern=").append(pattern.toString());

        // Keyed by the matched code, so a code that appears several times is stored once and
        // replaced in a single pass below.
        HashMap<String, String> emoMap = new HashMap<String, String>(); //表情映射表.

        int start = -1;
        int end = -1;
        String foundStr = null;
        String emoResName = null;

        while (matcher.find())
        {
            start = matcher.start();
            end = matcher.end();

            message = new StringBuilder("find emo ").append(",").append(start)
                    .append("->").append(end);

            // Accepts only matches that lie within the text and cover at least one character; any
            // other match is skipped.
            if (start >= 0 && start <= text.length() && end >= 0
                    && end <= text.length() && end > start)
            {
                foundStr = text.substring(start, end);

                message = new StringBuilder("find emo->").append(foundStr);

                // Strips every [x_ and ], so [x_smile] gives smile, the same asset name
                // buildPattern listed.
                emoResName = foundStr.replace("[x_", "").replace("]", "");

                message = new StringBuilder("emoResName ->").append(emoResName);

                emoMap.put(
                        foundStr,
                        new StringBuilder(
                                "<IMG src=\"file:///android_asset/kktv/emo/")
                                .append(emoResName).append(".gif").append("\"/>")
                                .toString());
            }
            else
            {
                StringBuilder str = new StringBuilder().append(start)
                        .append("->").append(end);
            }
        }

        StringBuilder key = null;
        for (String foundKey : emoMap.keySet())
        {
            key = new StringBuilder("key:").append(foundKey).append("===>")
                    .append(emoMap.get(foundKey));
            // String.replace swaps every occurrence of the code at once, so no matched [x_...]
            // code is left in the result.
            text = text.replace(foundKey, emoMap.get(foundKey));
        }
        return text;
    }

    /**
     * 将文字中的表情替换成相对应的图片.用于editText的 setText.
     * 
     * @param lineHeight 当前行的高度.
     * @param text 原文字.
     * @return 带有表情的字符串.
     */
    public final CharSequence toEditableText(int lineHeight, String text)
    {
        StringBuilder message = new StringBuilder("getEditString,height=").append(lineHeight)
                .append(",").append(text);
        if (pattern == null)
        {
            buildPattern();
        }

        // Spans are laid over a copy of the text, so the [x_name] characters remain and only their
        // rendering changes.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        
        String fountstr = null;
        String emoResName = null;
        Matcher matcher = pattern.matcher(text);
        Bitmap emoBmp = null;
        
        while (matcher.find())
        {
            fountstr = text.substring(matcher.start(), matcher.end());

            message = new StringBuilder("find txt->").append(fountstr);

            emoResName = fountstr == null ? null : fountstr.replace("[x_", "").replace("]", "");

            // A null bitmap leaves this code as plain text.
            emoBmp = loadEmoBitmap(emoResName);

            if (emoBmp != null)
            {
                // Takes 10 dp off the line height: lineHeight 60 at density 2.0 gives targetH 40.
                int targetH = (int) (lineHeight - 10 * AppPaths.screenDensity);

                // If the line is too short to leave a positive size, no span is set and the code
                // shows as text.
                if (targetH > 0)
                {
                    float targetWidth = targetH;
                    float targetHeight = targetH;
                    StringBuilder msg = new StringBuilder("zoomBitmap->w=").append(targetWidth)
                            .append(",h=").append(targetHeight);

                    int width = emoBmp.getWidth();
                    int height = emoBmp.getHeight();

                    msg = new StringBuilder("before bitmap->width=").append(width).append(
                            ",h=").append(height);

                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    // Each axis is scaled to targetH on its own, so a 24x32 image with targetH 40
                    // scales by 1.667 and 1.25 to about 40x40.
                    float scaleWidth = targetWidth / width;
                    float scaleHeight = targetHeight / height;
                    
                    matrix.postScale(scaleWidth, scaleHeight);
                    // 得到新的图片
                    Bitmap newbmp = Bitmap.createBitmap(emoBmp, 0, 0, width, height, matrix, true);
                    msg = new StringBuilder("newbmp w=").append(newbmp.getWidth()).append(
                            ",h=").append(newbmp.getHeight());
                    ImageSpan span = new ImageSpan(context, newbmp);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside
                    // the image span.
                    sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else
                {
                    StringBuilder noSizeMsg = new StringBuilder("editText only height = ").append(
                            lineHeight);
                }
            }
        }

        return sb;
    }

    /**
     * 加载对应表情.
     * @param emoName 表情的名称.
     * @return 对应的图片.
     */
    private Bitmap loadEmoBitmap(String emoName)
    {
        StringBuilder message = new StringBuilder("getEmoBmp->").append(emoName);
        Bitmap bmp = null;

        // Reads kktv/emo/<name>.gif from the assets and decodes it. A null name, a missing asset
        // or a failed decode all give a null return, and any exception is printed.
        try
        {
            if (emoName != null)
            {
                AssetManager am = context.getAssets();
                InputStream in = am.open(new StringBuilder("kktv/emo/").append(
                        emoName).append(".gif").toString());
                try
                {
                    bmp = BitmapFactory.decodeStream(in);
                }
                finally
                {
                    // Closed in finally so the asset stream is released even when decoding throws.
                    in.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 生成表情正则表达式，用于文字表情替换.
     */
    private void buildPattern()
    {
        String[] files = null;
        try
        {
            // Lists the same folder loadEmoBitmap reads. On failure files stays null and the
            // pattern field is left unchanged.
            files = context.getResources().getAssets().list("kktv/emo");
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        if (files != null)
        {
            StringBuilder mTxtsString = new StringBuilder();
            mTxtsString.append("(");

            String transStr = null;
            String emoFile = null;
            for (int i = 0, len = files.length; i < len; i++)
            {
                emoFile = files[i];
                // Each file name becomes an escaped literal: smile.gif gives \[x_smile\], so the
                // brackets match themselves rather than forming a character class.
                transStr = emoFile == null ? null : new StringBuilder("\\[x_").append(
                        emoFile.replace(".gif", "")).append("\\]").toString();

                StringBuilder message = new StringBuilder("emo file:").append(emoFile).append(
                        "   transStr:").append(transStr);

                // Every entry is followed by |, so after the loop the builder reads
                // (\[x_a\]|\[x_b\]|.
                mTxtsString.append(new StringBuilder(String.valueOf(transStr)).append("|").toString());
            }

            // Replaces that trailing | with the closing parenthesis.
            mTxtsString.replace(mTxtsString.length() - 1, mTxtsString.length(), ")");
            StringBuilder message = new StringBuilder("mTxtsString=").append(mTxtsString);
            this.pattern = Pattern.compile(mTxtsString.toString());
        }
    }
}
