/*
 * Builds ARGB colors by splitting an int into two-digit hex channel strings and parsing
 * "#AARRGGBB" back with Color.parseColor, either to set a new alpha or to blend two colors channel
 * by channel.
 */
package com.dalvavex.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {
	/**
	 * 增加透明度
	 * 
	 * @param color
	 *            颜色
	 * @param alpha
	 *            透明度，[0,1]
	 */
	public static int withAlpha(int color, float alpha) {
		// The RGB part is always six hex digits, whatever the alpha of the color.
		String hexColor = joinHex(toRgbComponents(color));
		if (!TextUtils.isEmpty(hexColor)) {
			// The alpha fraction is scaled to 0–255 and truncated: 0xFF112233 with alpha 0.5 gives
			// 127, so "#7f112233".
			return Color.parseColor("#" + toHexPair((int) (alpha * 255)) + hexColor);
		} else {
			return color;
		}
	}
	
    /**  
     * 根据fraction值来计算上面两个颜色之间的值 
     * @param color1 
     * @param color2 
     * @param fraction 
     */  
    public static int blendColors(int color1, int color2, float fraction) {  
    	// Fractions at or above 1 return color2 exactly, and those below 0.01 return color1,
    	// skipping the string work.
    	if (fraction >= 1) {
    		return color2;
    	} else if(fraction < 0.01f) {
    		return color1;
    	}
    	
    	try {
    	final int[] src = toArgbComponents(color1);
		final int[] dest = toArgbComponents(color2);
        
        final int[] color = new int[4];
        String hexColor = "#";
        for (int i = 0; i < 4; i++) {
        	// Each of A, R, G and B is interpolated and truncated: blending 0xFF000000 to
        	// 0xFFFFFFFF at 0.5 gives 0 + 0.5 * 255 = 127 per color channel, so "#ff7f7f7f".
        	color[i] = (int) (src[i] + fraction * (dest[i] - src[i]));
        	hexColor += toHexPair(color[i]);
        }
        color1 = Color.parseColor(hexColor);
    	} catch (Exception e) {
    		//ignore
    	}
        
        // Holds the blend on success, and the unchanged color1 if parsing threw.
        return color1;    	
    } 
    
	private static String joinHex(final int[] src) {
		String out = "";
		for (int i = 0; i < src.length; i++) {
			out += toHexPair(src[i]);
		}
		return out;
	}

	private static String toHexPair(int prop) {
		// Pads single-digit values to two characters, e.g. 5 becomes "05", so every channel takes
		// exactly two hex digits.
		String out = prop == 0 ? "00" : Integer.toHexString(prop);
		if (out.length() == 1) {
			out = "0" + out;
		}
		return out;
	}

	/**
	 * HEX format: 
	 * RRGGBB
	 */
	private static int[] toRgbComponents(int color) {
		final int[] prop = new int[3];
		final String hexColor = String.format("%08x", color);
		// The string is zero-padded to the 8-digit form, so the offsets hold for any alpha.
		if (hexColor.length() > 6) {
			prop[0] = Integer.parseInt(hexColor.substring(2, 4), 16);
			prop[1] = Integer.parseInt(hexColor.substring(4, 6), 16);
			prop[2] = Integer.parseInt(hexColor.substring(6), 16);
		} else {
			prop[0] = prop[1] = prop[2] = 0;
		}
		return prop;
	}
	
	/**
	 * HEX format: 
	 * AARRGGBB
	 */
	private static int[] toArgbComponents(int color) {
		final int[] prop = new int[4];
		final String hexColor = String.format("%08x", color);
		if (hexColor.length() > 6) {
			prop[0] = Integer.parseInt(hexColor.substring(0, 2), 16);
			prop[1] = Integer.parseInt(hexColor.substring(2, 4), 16);
			prop[2] = Integer.parseInt(hexColor.substring(4, 6), 16);
			prop[3] = Integer.parseInt(hexColor.substring(6), 16);
		} else {
			prop[0] = prop[1] = prop[2] = prop[3] = 0;
		}
		return prop;
	}
}
