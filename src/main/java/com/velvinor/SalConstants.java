/*
 * Licence enums, plus a mutable board switch that defaults to CBSE.
 */
package com.velvinor;

public class SalConstants {
	public enum License_Device_Type { Tablet, STB }

	public enum Board { CBSE, Nigeria }

	public static Board licenseBoard = Board.CBSE;
}
