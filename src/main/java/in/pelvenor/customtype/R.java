package in.pelvenor.customtype;

/**
 * Helper class. Automatically generated file.
 */
public final class R {
	public static final class attr {
		public static final int typeface=0x7f01011b;
	}
	public static final class styleable {
		public static final int[] TextView={
			0x7f01011b
		};
		/**
		  * <p>This symbol is the offset where the {@link in.pelvenor.customtype.R.attr#typeface}
		  * attribute's value can be found in the {@link #TextView} array.
		  *
		  * @attr name in.pelvenor.customtype:typeface
		  */
		public static final int TextView_typeface=0;
	};
	public static final class color {
		public static final int background_light=0x7f0b0014;
		public static final int text_disabled_light=0x7f0b0052;
		public static final int text_primary_light=0x7f0b0053;
		public static final int text_secondary_light=0x7f0b0054;
	}
	public static final class dimen {
		public static final int typesize_body1=0x7f08008c;
		public static final int typesize_body2=0x7f08008d;
		public static final int typesize_button=0x7f08008e;
		public static final int typesize_caption=0x7f08008f;
		public static final int typesize_display1=0x7f080090;
		public static final int typesize_display2=0x7f080091;
		public static final int typesize_display3=0x7f080092;
		public static final int typesize_display4=0x7f080093;
		public static final int typesize_headline=0x7f080094;
		public static final int typesize_menu=0x7f080095;
		public static final int typesize_subhead=0x7f080096;
		public static final int typesize_title=0x7f080097;
	}
	public static final class string {
		public static final int lorem_ipsum_long=0x7f06002e;
		public static final int lorem_ipsum_medium=0x7f06002f;
		public static final int lorem_ipsum_short=0x7f060030;
	}
}
