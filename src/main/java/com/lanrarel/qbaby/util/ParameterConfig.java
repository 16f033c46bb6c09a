/*
 * Process-wide mutable state held in public static fields shared by all callers. It holds the
 * current Area, a relationship, a ScoresResult, a login flag, an invite value starting at -1, the
 * screen resolution, the selected pictures and third-party app id and secret strings.
 */
package com.lanrarel.qbaby.util;

import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.ScoresResult;

import java.util.ArrayList;

public class ParameterConfig {
	public static Area area = new Area();
	static {
		area.setId(101020100);
	}
	public static Relationship relation;
	public static ScoresResult SR_LOG;
	public static boolean isLogin;
	public static int needInviting = -1;
	public static int[] resolution;
	public static ArrayList<ImageBean> selectedPicList;

	public static String appID_qq = "";
	public static String appSecret_qq = "";
	public static String appID_weixin = "";
	public static String appSecret_weixin = "";
}
