package com.gd.freetrial.test.common;

/**
 * 拖动状态枚举
 * */
public enum ScrollState {
	STOP, 		/*静止*/
	UP,			/*上方*/
	DOWN		/*下方*/
}
