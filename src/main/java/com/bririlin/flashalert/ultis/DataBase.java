/*
 * Has only a private constructor, so no code outside the class can create an instance.
 */
package com.bririlin.flashalert.ultis;

public class DataBase {
	private DataBase() {
	}
}
