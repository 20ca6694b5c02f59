/*
 * TextView that draws glyphs from the iconfont.ttf asset. Every instance sets one shared Typeface
 * that is loaded once. glyph turns hex code text into the character that setTextImg2 shows.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标字体文字控件：用 assets/iconfont.ttf 显示图标码（如 "e908"）对应的字形。
 */
public class IconFontTextView extends TextView {

    private static Typeface sTypeface;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getIconTypeface(context));
    }

    /**
     * Synchronized so the asset is read only once. If loading throws, DEFAULT is cached for the
     * rest of the process, and codes show as ordinary font characters.
     */
    private static synchronized Typeface getIconTypeface(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
            } catch (Exception e) {
                sTypeface = Typeface.DEFAULT;
            }
        }
        return sTypeface;
    }

    /**
     * 按十六进制图标码显示字形，"e96b" 与 "0xe96b" 都可。
     */
    public void setTextImg2(String code) {
        setText(glyph(code));
    }

    /** 图标码对应的字符，无法解析时原样返回 */
    public static String glyph(String code) {
        if (code == null) {
            return "";
        }
        // Only a leading "0x" or "0X" is removed: "e96b" and "0xE96B" both give code point 0xE96B.
        String hex = code.startsWith("0x") || code.startsWith("0X") ? code.substring(2) : code;
        try {
            // NumberFormatException and the range error from toChars are both
            // IllegalArgumentException. So non-hex text such as "home", or "-1", comes back
            // unchanged.
            return new String(Character.toChars(Integer.parseInt(hex, 16)));
        } catch (IllegalArgumentException e) {
            return code;
        }
    }
}
