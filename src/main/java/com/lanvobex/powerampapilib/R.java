package com.lanvobex.powerampapilib;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int unknown = 0x7f050001;
		public static final int unknown_artist_name = 0x7f050002;
		public static final int unknown_album_name = 0x7f050003;
	}
}
