package com.garviren.easypedometer.utils;

import com.garviren.easypedometer.MainActivity;

/**
 * Have a main activity reference
 *
 */
public class MainConfig {
	
	/**
	 * MainActivity.
	 */
	public static MainActivity main;
}
