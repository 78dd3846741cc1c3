/*
 * Static helpers used across the app: blank checks, decimal rounding and truncation, a 500 ms
 * fast-click guard, VIP-period labels, minute:second formatting, and a check for an installed
 * package. The public static fields hold shared settings.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.util.List;

public class AppUtils {
    /**
     * Time of the last accepted click; isFastDoubleClick reads it and updates it.
     */
    private static long lastClickTime;
    public static Integer PLAYER_TYPE = -1;
    public static Integer PAGE_SIZE = 10;
    public static String TAG = "YiDong";
    public static String channel = "";

	/**
	 * False for null or for text that is blank after trim; for example, "  " gives false.
	 */
	public static boolean notIsEmpty(Object object) {
		if(object==null||object.toString().trim().length()==0){
			return false;
		}else{
			return true;
		}
		
	}
	
	public static String toBigDecimal(String str){
		BigDecimal bd = new BigDecimal(str);
		// Rounding mode 4 is ROUND_HALF_UP, so "2.345" becomes "2.35" and "2" becomes "2.00".
		BigDecimal num1 = bd.setScale(2,4);//保留两位小数
		return num1.toString();
	};

    // 将double格式的字符串转成int
    public static int doubleToInt(String str) {
        // intValue truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
        Double mdouble = Double.valueOf(str);
        return mdouble.intValue();
    }

	/**
     * 优化时间差，快速点击
     */
    public static boolean isFastDoubleClick() {
        // lastClickTime changes only on accepted clicks, so clicks at 0, 300 and 600 ms give
        // false, true, false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) { //两次点击时间间隔为0-500毫秒
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //根据类型显示 包月 包季 包年
    public static String toVipType(String type){
        String day="";
        // Any code not listed gives an empty string.
        switch (type){
            case "20":
                day="包月";
                break;
            case "30":
                day="包季";
                break;
            case "40":
                day="包年";
                break;
            case "50":
                day="30天";
                break;
            case "60":
                day="90天";
                break;
            case "70":
                day="180天";
                break;
            case "80":
                day="360天";
                break;
        }

        return day;
    }

    //将秒数转换 分秒
    public static String toDate(int s){
        // For example, 125 seconds gives "2:05".
        int miao=s%60;
        int fen=s/60;
        return  ""+fen+":"+(miao<10?"0" + miao:miao);
    }

    /**
     * Scans every installed package for an exact name match.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (appPackageName.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
