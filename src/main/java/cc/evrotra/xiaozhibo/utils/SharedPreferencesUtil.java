/*
 * Wraps one private SharedPreferences file named "config", opened from TCApplication.context,
 * behind a lazily created singleton. The preferences and their single Editor are static, so every
 * caller shares them. Each put method commits at once, and the getters return the given default or
 * a fixed default ("", false) when the key is missing. Call getInstance first, since it opens the
 * file used by all other methods.
 */
package cc.evrotra.xiaozhibo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cc.evrotra.xiaozhibo.TCApplication;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil mSharedPreferencesUtil;
	private static Editor edit=null;
	private static SharedPreferences sp;
	private Set<String> set;

	/**
	 * 初始化SharedPreferencesUtil,存入内容到config里面,并将此类设为单例模式
	 *
	 */
	public static SharedPreferencesUtil getInstance() {
		if (mSharedPreferencesUtil == null) {
			mSharedPreferencesUtil = new SharedPreferencesUtil();
		}

		// Opens the file and editor on first use. TCApplication.context must already be set at
		// that point.
		if (sp == null || edit == null) {
			sp = TCApplication.context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			edit = sp.edit();
		}
		return mSharedPreferencesUtil;
	}

	/**
	 * 存入内容到config里面
	 *
	 * @param key
	 *            key
	 * @param value
	 *            内容
	 */
	public void editPutString(String key, String value) {
		edit.putString(key, value);
		// commit writes synchronously on the calling thread, before the method returns.
		edit.commit();
	}


	/**
	 * 存入内容到config里面
	 *
	 * @param key
	 *            key
	 * @param value
	 *            内容
	 */
	public void editPutBoolean(String key, Boolean value) {
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * 存入int值到config里面
	 *
	 * @param mode
	 *            要存入的字段
	 * @param i
	 *            内容
	 */
	public void editPutInt(String mode, int i) {
		edit.putInt(mode, i);
		edit.commit();
	}
	
	public void editPutStringSet(String mode, String record) {
		// Reads the set stored under "mobileHistroy", adds record, and stores the result under
		// mode. Adding a record that is already present leaves the set unchanged.
		set = getInstance().spGetStringSet("mobileHistroy");
		if(set == null) {
			set = new HashSet<String>();
		} else {
			// 不能修改getStringSet返回的集合,需复制一份
			set = new HashSet<String>(set);
		}
		set.add(record);
		edit.putStringSet(mode, set);
		edit.commit();
	}
	
	public Set<String> spGetStringSet(String key) {
		return sp.getStringSet(key, null);
	}
	
	public void removeStringSet(String record) {
		// Copies the stored history so it can be changed, then rewrites it. Removing a record that
		// is not present rewrites the same set.
		set = new HashSet<String>(getInstance().spGetStringSet("mobileHistroy"));
		set.remove(record);
		edit.putStringSet("mobileHistroy", set);
		edit.commit();
	}

	/**
	 * 获取config里面字段为i的的int值
	 *
	 * @param i
	 *            要查找的字段
	 * @return 查找的字段的值
	 */
	public int spGetInt(String i, int index) {
		return sp.getInt(i, index);
	}

	/**
	 * 获取config里面字段为i的的String值
	 *
	 * @param i
	 *            要查找的字段
	 * @return 查找的字段的值
	 */
	public String spGetString(String i) {
		// A missing key returns an empty string.
		return sp.getString(i, "");
	}

	/**
	 * 获取config里面字段为i的的String值
	 *
	 * @param i
	 *            要查找的字段
	 * @return 查找的字段的值
	 */
	public String spGetString(String i, String a) {
		return sp.getString(i, a);
	}

	/**
	 * 获取config里面字段为string的的boolean值
	 *
	 * @param string
	 *            要查找的字段
	 * @return 查找的字段的值
	 */
	public Boolean spGetBoolean(String string) {

		return sp.getBoolean(string, false);
	}

	/**
	 * 获取config里面字段为string的的boolean值
	 *
	 * @param string
	 *            要查找的字段
	 * @return 查找的字段的值
	 */
	public Boolean spGetBoolean(String string, Boolean a) {
		return sp.getBoolean(string, a);
	}

	/**
	 * 删除config里面所有内容
	 */
	public void editClear() {
		// Removes every key in "config", not only those written through this class.
		edit.clear();
		edit.commit();
	}
}
