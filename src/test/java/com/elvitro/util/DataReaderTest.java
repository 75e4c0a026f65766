/*
 * Checks DataReader over a byte array in memory. All typed reads are little-endian and advance one
 * shared position. Array reads fill part of a target array. Strings carry an 8-, 16- or 32-bit
 * length prefix and decode with the reader's current character encoding. Reads, skips and seeks
 * past the end of the buffer are clipped or resolved in the ways asserted below.
 */
package com.elvitro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.junit.Test;

/**
 * Binary data as the game reads it: little-endian values and length-prefixed strings.
 */
public class DataReaderTest {
	@Test
	public void readsLittleEndianValuesArraysAndStrings() {
		byte []		pUtf8	= "あa".getBytes(Charset.forName("UTF-8"));
		byte []		pSjis	= "あa".getBytes(Charset.forName("Shift_JIS"));
		// The buffer is little-endian so its bytes match the order DataReader reads. Its unused
		// tail stays zero.
		ByteBuffer	pBuf	= ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
		pBuf.put((byte)-1).put((byte)0xFF).put((byte)1).putShort((short)0x1234).putShort((short)-2).putShort((short)-1)
			.putInt(0x80000001).putInt(-1).putLong(0x0102030405060708L).putFloat(1.5f)
			.putInt(7).putInt(-7).putShort((short)2).putShort((short)-2).putFloat(0.25f)
			.put((byte)pUtf8.length).put(pUtf8).putShort((short)pSjis.length).put(pSjis).putInt(0);
		DataReader	pReader	= new DataReader(pBuf.array());

		assertEquals(-1, pReader.readInt8());
		// Read unsigned, the same 0xFF pattern comes back as 255 instead of -1.
		assertEquals(255, pReader.readUInt8());
		assertTrue(pReader.readBoolean());
		assertEquals(0x1234, pReader.readInt16());
		assertEquals(-2, pReader.readInt16());
		assertEquals(65535, pReader.readUInt16());
		assertEquals(0x80000001, pReader.readInt32());
		// readUInt32 widens to long, so the 32-bit pattern of -1 reads as 4294967295.
		assertEquals(4294967295L, pReader.readUInt32());
		assertEquals(0x0102030405060708L, pReader.readInt64());
		assertEquals(1.5f, pReader.readFloat32(), 0);
		int []		pInts	= new int[3];
		short []	pShorts	= new short[2];
		float []	pFloats	= new float[1];
		// This fills indexes 1 and 2 only and returns the count, so index 0 stays 0.
		assertEquals(2, pReader.read(pInts, 1, 2));
		assertArrayEquals(new int[] { 0, 7, -7 }, pInts);
		pReader.read(pShorts, 0, 2);
		assertArrayEquals(new short[] { 2, -2 }, pShorts);
		pReader.read(pFloats, 0, 1);
		assertEquals(0.25f, pFloats[0], 0);
		assertEquals("あa", pReader.readStrPtr8());
		// The encoding applies only to later string reads; the 8-bit-prefixed string above decoded
		// from UTF-8 bytes under the reader's starting setting.
		pReader.setCharEncoding(CharEncoding.Shift_JIS);
		assertEquals("あa", pReader.readStrPtr16());
		assertNull(pReader.readStrPtr32());
	}

	@Test
	public void skipAndReadStopAtTheEnd() {
		DataReader	pReader	= new DataReader(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		byte []		pOut	= new byte[5];

		assertEquals(8, pReader.skip(8));
		// After the skip of 8, only 2 bytes are left, so read copies 2, returns 2 and leaves the
		// rest of pOut at 0.
		assertEquals(2, pReader.read(pOut, 0, 5));
		assertArrayEquals(new byte[] { 9, 10, 0, 0, 0 }, pOut);
		assertTrue(pReader.isEnd());
		// At the end, skip moves nothing and returns 0.
		assertEquals(0, pReader.skip(5));
		pReader.seekBegin(8);
		// With 2 bytes left, a request for 3 still returns a 3-byte array, and the missing byte is
		// 0. A length of 0 returns null.
		assertArrayEquals(new byte[] { 9, 10, 0 }, pReader.readBytes(3));
		assertNull(pReader.readBytes(0));
	}

	@Test
	public void seeksFromEachOrigin() {
		// seek returns the new position in this 10-byte reader.
		DataReader	pReader	= new DataReader(10);

		assertEquals(4, pReader.seek(4, SeekOrigin.Begin));
		assertEquals(6, pReader.seek(2, SeekOrigin.Current));
		// Measured from the end: 10 - 3 = 7.
		assertEquals(7, pReader.seek(-3, SeekOrigin.End));
		// With the origin value 9, the position stays at 7.
		assertEquals(7, pReader.seek(1, 9));
		// Seeking is not clamped: 10 + 2 gives 12, past the end.
		assertEquals(12, pReader.seek(2, SeekOrigin.End));
	}
}
