/*
 * Color constants in 0xRRGGBB form; the alpha byte is not set, so the top byte of each value is
 * zero.
 */
package com.lannerix.easynotify.Tools;

public class NotificationColor {
	public static final int BLUE = 0x1976D2;
	public static final int ORANGE = 0xFF9800;
	public static final int GREEN = 0x1B5E20;
	public static final int RED = 0xD50000;
	public static final int PURPLE = 0x9C27B0;
	public static final int PINK = 0xE91E63;
	public static final int LIGHTBLUE = 0x03A9F4;
	public static final int YELLOW = 0xFFC107;
	public static final int LIGHTGREEN = 0x64DD17;
}
