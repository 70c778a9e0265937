/*
 * Packs JSON strings into type-length-value byte frames, reads such frames back into Package
 * objects, and hands raw frames to the native signal layer. writeTlv and writeTCPTlv build frames
 * with appendBytes and the little-endian intToByte and shortToByte helpers, while readTlv cuts a
 * frame apart with subBytes and byteToInt; one shared instance is reached through getInstance.
 */
package tv.buka.sdk.manager;

import android.util.Log;

import tv.buka.sdk.entity.block.Package;
import tv.buka.sdk.jni.signal.SignalJNI;

/**
 * 消息包装管理类
 * 
 */
public class PackageManager {
	private final static String TAG = "PackageManager";

	private static class LazyHolder {
		private static final PackageManager INSTANCE = new PackageManager();
	}

	public static final PackageManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void sendPackage(int type, byte[] datas) {
		Log.d(TAG, "sendPackage:" + type);
		// The whole array and its length go to the native SendMsg together with the type, so a
		// null array throws here.
		SignalJNI.getInstance().SendMsg(datas, datas.length, type);
	}

	/**
	 * Frame layout: byte 0 holds the low 8 bits of type, bytes 1-4 the payload byte count
	 * little-endian, then the payload in the platform default charset; for "{}" the result is the
	 * type byte, then 2, 0, 0, 0, then 2 payload bytes, 7 bytes in all.
	 */
	public byte[] writeTlv(char type, String json) {
		byte[] bytes = new byte[5];
		int length = json.getBytes().length;
		bytes[0] = (byte) (type & 0xff); // 往缓冲区放入1个字节
		byte[] lenbyte = intToByte(length);
		for (int i = 0; i < lenbyte.length; i++) {
			bytes[1 + i] = lenbyte[i];
		}
		byte[] sendedbyte = appendBytes(bytes, json.getBytes());

		return sendedbyte;
	}

	/**
	 * Like writeTlv, but a 2-byte little-endian payload count sits between header and payload, and
	 * the 4-byte length counts that prefix too; for "{}" the frame is 9 bytes with a length field
	 * of 4.
	 */
	public byte[] writeTCPTlv(char type, String json) {
		byte[] sendedbyte = new byte[5];

		sendedbyte = appendBytes(sendedbyte,
				shortToByte((short) (json.getBytes().length)));
		sendedbyte = appendBytes(sendedbyte, json.getBytes());

		// The 5 header bytes stay zero until the array is complete, so the length can be taken
		// from the finished size minus the header.
		sendedbyte[0] = (byte) (type & 0xff);

		byte[] lenbyte = intToByte(sendedbyte.length - 5);

		for (int i = 0; i < lenbyte.length; i++) {
			sendedbyte[1 + i] = lenbyte[i];
		}
		return sendedbyte;
	}

	/**
	 * Reads the writeTlv layout: type from byte 0, count from bytes 1-4, then that many bytes from
	 * offset 5; an array shorter than 5 plus the count throws ArrayIndexOutOfBoundsException in
	 * subBytes.
	 */
	public Package readTlv(byte[] readbyte) {
		Package result = null;
		byte[] temptype = subBytes(readbyte, 0, 1);
		char type = byteToChar(temptype);

		byte[] templength = subBytes(readbyte, 1, 4);
		int length = byteToInt(templength);
		byte[] tempsmsstr = subBytes(readbyte, 5, length);
		String msgtxt = new String(tempsmsstr);
		result = new Package();
		result.setLength(length);
		result.setJson(msgtxt);
		result.setType(type);
		return result;
	}

	public char byteToChar(byte[] b) {
		char result = (char) (b[0] & 0xff);
		return result;
	}

	public short byteToShort(byte[] b) {
		short result = (short) (((b[1] << 8) | b[0] & 0xff));
		return result;
	}

	public int byteToInt(byte[] ary) {
		int result = 0;
		for (int i = 0; i < ary.length; i++) {
			result = result + ((ary[i] & 0xff) << (i * 8));
		}
		return result;
	}

	public String byteToString(byte[] b) {
		String result = new String(b);
		return result;
	}

	public byte[] shortToByte(short s) {
		byte[] b = new byte[2];
		b[0] = (byte) (s & 0xff);
		b[1] = (byte) ((s & 0xff00) >> 8);
		return b;
	}

	private byte[] intToByte(int i) {
		byte[] b = new byte[4];
		b[0] = (byte) (i & 0xff);
		b[1] = (byte) ((i & 0xff00) >> 8);
		b[2] = (byte) ((i & 0xff0000) >> 16);
		b[3] = (byte) ((i & 0xff000000) >> 24);
		return b;
	}

	private byte[] appendBytes(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		int index = 0;
		for (int i = 0; i < a.length; i++) {
			result[index] = a[i];
			index++;
		}
		for (int i = 0; i < b.length; i++) {
			result[index] = b[i];
			index++;
		}
		return result;
	}

	public byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = 0; i < count; i++)
			bs[i] = src[begin + i];
		return bs;
	}

}
