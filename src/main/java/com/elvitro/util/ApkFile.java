/*
 * Locates files packed inside the app's APK so that players can read them by file descriptor,
 * offset and length. setup must run first: it keeps the Activity and stores the APK path for that
 * package. Each instance then opens one asset through open, exposes the descriptor with its start
 * offset and length, and releases it with close.
 */
package com.elvitro.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class ApkFile {
	//	.apk	ファイルからファイルオフセットを取得する。
	private static Activity	m_pActivity	= null;
	/**
	 * Path of the installed APK, or null if the package name was not found.
	 */
	private static String	m_pApkPath	= null;

	//	共通データ
	public static void setup(Activity pActivity, String pPackageName) {
		m_pActivity	= pActivity;
		m_pApkPath	= calcApkPath(pPackageName);
	}

	//メンバ
	private AssetFileDescriptor	m_pFileDescriptor	= null;
	private long 				m_nFileOffset;			// ファイルオフセット
	private long 				m_nFileLength;			// ファイルの長さ

	/**
	 * Appends ".png" to the given name before opening the asset. On failure this returns false and
	 * leaves offset and length at -1.
	 */
	public boolean open(String pFileName) {
		m_nFileOffset	= -1;
		m_nFileLength	= -1;
		try {
			// The start offset is where the asset's bytes begin inside the APK file, which is why
			// callers add it to their own offsets.
			m_pFileDescriptor	= m_pActivity.getAssets().openFd(pFileName+".png");
			if (m_pFileDescriptor != null) {
				m_nFileOffset	= m_pFileDescriptor.getStartOffset();
				m_nFileLength	= m_pFileDescriptor.getLength();
				return true;
			}
		} catch (IOException e) {}
		return false;
	}

	public void close() {
		if (m_pFileDescriptor != null) {
			try {
				m_pFileDescriptor.close();
			} catch (IOException e) {}
			m_pFileDescriptor = null;
		}
	}

	public static String getApkPath() {
		return m_pApkPath;
	}

	/**
	 * Valid only between a successful open and close, because the descriptor field is null
	 * otherwise.
	 */
	public FileDescriptor getFileDescriptor() {
		return m_pFileDescriptor.getFileDescriptor();
	}

	public long getLength() {
		return m_nFileLength;
	}

	public long getStartOffset() {
		return m_nFileOffset;
	}

	private static String calcApkPath(String pPackageName) {
		String	pApkPath = null;

		try {
			ApplicationInfo pAppInfo	= m_pActivity.getPackageManager().getApplicationInfo(pPackageName, 0);

			pApkPath	= pAppInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {}

		return pApkPath;
	}
}
