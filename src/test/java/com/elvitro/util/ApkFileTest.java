/*
 * Checks ApkFile once the activity has run ApkFile.setup. A present asset, named without its
 * extension, must open as a slice of the package file, given by a file descriptor, a start offset
 * and a length. A missing name must make open return false and leave the offset and the length at
 * -1.
 */
package com.elvitro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.melvinor.android.bio4_LGUplus0119.Bio4PreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Asset lookup in the package that Bio4PreActivity sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkFileTest {
	@Before
	public void start() {
		// Building and starting the activity runs ApkFile.setup, which must happen before ApkFile
		// can open anything.
		Robolectric.buildActivity(Bio4PreActivity.class).setup();
	}

	@Test
	public void opensAPresentAsset() throws Exception {
		byte []	pExpected	= Files.readAllBytes(Paths.get("src/test/assets/data.png"));
		ApkFile	pFile		= new ApkFile();

		assertTrue(pFile.open("data"));
		assertEquals(pExpected.length, pFile.getLength());
		ByteBuffer	pRead	= ByteBuffer.allocate(pExpected.length);
		// The read starts at the start offset inside the descriptor's file, so the bytes match
		// only if that offset points at the asset's own data.
		new FileInputStream(pFile.getFileDescriptor()).getChannel().read(pRead, pFile.getStartOffset());
		assertArrayEquals(pExpected, pRead.array());
		pFile.close();
	}

	@Test
	public void missingAssetGivesFalse() {
		ApkFile	pFile	= new ApkFile();

		assertFalse(pFile.open("missing"));
		// -1 marks both values as unset after a failed open.
		assertEquals(-1, pFile.getStartOffset());
		assertEquals(-1, pFile.getLength());
		pFile.close();
	}
}
