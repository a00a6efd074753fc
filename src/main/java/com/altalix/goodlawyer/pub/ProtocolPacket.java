/*
 * Frames a command as a single transfer string and parses it back. generatePacket serialises a
 * ClientRequestData to JSON and passes it through ZipUtils.compressData. It uses no key seed when
 * isNotInterceptPacket is true and the request's session_id otherwise, then sets the crc from that
 * content. toTransferString writes the tag, a Base64 header of cmd, crc and encoded-uid length,
 * then the encoded uid and the content. fromTransferString reads the same layout and marks
 * malformed input with the tag "unkown".
 */
package com.altalix.goodlawyer.pub;

import com.altalix.goodlawyer.net.ProtocolTool;
import com.altalix.goodlawyer.util.CRC32;
import com.altalix.goodlawyer.util.ZipUtils;

import it.sauronsoftware.base64.Base64;

/**
 * 协议包
 * 
 */
public class ProtocolPacket {
	private int cmd;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * TAG标签，用于标识合法数据包
	 */
	private String tag = TAG;
	/**
	 * The tag is three characters; fromTransferString cuts TAG.length() characters from every
	 * packet, so a tag of a different length would misalign the header.
	 */
	public final static String TAG = "BGL";
	public final static String SESSION_ERR_TAG = "BGS";

	/**
	 * 数据内容
	 */
	private String content = "";

	/**
	 * 用户ID
	 */
	private String uid = null;

	/**
	 * 数据校验
	 */
	private int crc = -1;

	/**
	 * @return tag
	 * @see ProtocolPacket#tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 * @see ProtocolPacket#tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return content
	 * @see ProtocolPacket#content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 * @see ProtocolPacket#content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return uid
	 * @see ProtocolPacket#uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 * @see ProtocolPacket#uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return crc
	 * @see ProtocolPacket#crc
	 */
	public int getCrc() {
		return crc;
	}

	/**
	 * @param crc
	 * @see ProtocolPacket#crc
	 */
	public void setCrc(int crc) {
		this.crc = crc;
	}

	/**
	 * 获取ProtocolPacket的content的校验结果
	 * 
	 * @return
	 */
	public int getContentCrc() {
		// The crc is computed over the current content, so call this after setContent;
		// generatePacket does it last.
		return CRC32.getCRC(content);
	}

	/**
	 * 打印ProtocolPacket对象
	 */
	public String toString() {
		String result = "";
		result += "TAG:" + tag + "\n";
		result += "CMD:" + cmd + "\n";
		result += "UID:" + uid + "\n";
		result += "CONTENT:" + content + "\n";
		result += "CRC:" + crc + "\n";
		return result;
	}

	/**
	 * 转换成byte[12]数组
	 * 
	 * @param x
	 * @return
	 */
	public static byte[] int2Byte3(int x, int y, int z) {
		// Lays x, y and z end to end as three big-endian 4-byte groups, giving 12 bytes that
		// Base64-encode to exactly 16 characters with no padding.
		byte[] result = new byte[12];
		int i = 0;
		byte[] xBytes = int2Byte(x);
		for (byte b : xBytes) {
			result[i] = b;
			i++;
		}

		byte[] yBytes = int2Byte(y);
		for (byte b : yBytes) {
			result[i] = b;
			i++;
		}

		byte[] zBytes = int2Byte(z);
		for (byte b : zBytes) {
			result[i] = b;
			i++;
		}
		return result;
	}

	/**
	 * 转换成byte[4]数组
	 * 
	 * @param intValue
	 * @return
	 */
	public static byte[] int2Byte(int intValue) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// The layout is big-endian, so i = 0 takes the top byte; for 258 (0x00000102) the
			// result is {0, 0, 1, 2}.
			b[i] = (byte) (intValue >> (3 - i) * 8 & 0xff);
		}
		return b;
	}

	/**
	 * byte[4] to Int
	 * 
	 * @return
	 */
	public static int byte2Int(byte[] bArr, int offset) {
		int intValue = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xff stops a byte from sign-extending. Four 0xFF bytes add up to -1, so
			// the default crc survives a round trip.
			intValue += (bArr[i + offset] & 0xff) << (3 - i) * 8;
		}
		return intValue;
	}

	/**
	 * 转换为传输字符串
	 * 
	 * @return
	 */
	public static String toTransferString(ProtocolPacket packet) {
		StringBuilder sb = new StringBuilder();
		sb.append(packet.getTag());
		// The header records the length of the Base64-encoded uid, not the raw uid; with no uid
		// the length is 0 and nothing is written.
		String uid = "";
		if (packet.getUid() != null) {
			uid = Base64.encode(packet.getUid(), "UTF-8");
		}
		sb.append(Base64.encode(
				int2Byte3(packet.getCmd(), packet.getCrc(), uid.length()),
				"UTF-8"));
		sb.append(uid);
		// Content is appended with no length field; the parser takes everything after the uid as
		// content.
		sb.append(packet.getContent());
		return sb.toString();
	}

	/**
	 * 从传输字符串转换为对象
	 * 
	 * @return
	 */
	public static ProtocolPacket fromTransferString(String content) {
		ProtocolPacket result = new ProtocolPacket();
		// Each failed check returns a packet tagged "unkown", with fields already parsed or left
		// at defaults; the tag, not an exception or null, signals bad input.
		if (content == null || content.length() < 3) {// 数据包检测，不合格
			result.setTag("unkown");
			return result;
		}
		int base = 0;
		result.setTag(content.substring(base, base + TAG.length()));
		base += TAG.length();
		// The header is 16 Base64 characters that decode to 12 bytes: cmd at offset 0, crc at 4
		// and the uid length at 8.
		if (content.length() < base + 16) {// 数据包检测，不合格
			result.setTag("unkown");
			return result;
		}
		byte[] b = Base64.decode(content.substring(base, base + 16), "UTF-8");
		result.setCmd(byte2Int(b, 0));
		result.setCrc(byte2Int(b, 4));
		int uidLength = byte2Int(b, 8);
		base += 16;

		String tmp = null;
		// uidLength counts Base64 characters of the uid, as written by toTransferString.
		if (content.length() < base + uidLength) {// 数据包检测，不合格
			result.setTag("unkown");
			return result;
		}
		if (uidLength > 0) {
			tmp = content.substring(base, base + uidLength);
		}
		if (tmp != null) {
			// A uid that fails to decode is logged and left null, and parsing still continues to
			// the content.
			try {
				tmp = new String(Base64.decode(tmp, "UTF-8"));
				result.setUid(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		base = base + uidLength;
		// At least one content character must follow the uid, so a packet with empty content is
		// rejected.
		if(content.length()<base+1){
			result.setTag("unkown");
			return result;
		}
		result.setContent(content.substring(base));
		return result;
	}

	/**
	 * Returns null, after printing the stack trace, if any step throws.
	 */
	public static ProtocolPacket generatePacket(ClientRequestData data) {
		try {
			ProtocolPacket packet = null;
			// 1. 构造包数据
			String content = ProtocolTool.parseObjToJson(data);
			// 2. 根据规则对部分数据进行加密压缩
			boolean publicKeyEncrpyt = isNotInterceptPacket(data.getCmdid());
			if (publicKeyEncrpyt) {// 不使用SESSION密钥加密并压缩

				// A null key seed is passed here; the other branch passes the request's session_id
				// instead.
				content = ZipUtils.compressData(content, "DESede", null);
			} else {// 使用SESSION加密并压缩
				String keySeed = data.getParam("session_id");
				content = ZipUtils.compressData(content, "DESede", keySeed);
			}
			// 3. 根据规则进行编码
			packet = new ProtocolPacket();
			packet.setCmd(data.getCmdid());
			packet.setContent(content);
			// The uid is attached only on the session branch, so packets for the listed command
			// ids carry an empty uid field on the wire.
			if (!publicKeyEncrpyt) {
				packet.setUid(data.getUserId());
			}
			// The crc is taken after compression, so it covers the exact content string that is
			// transmitted.
			packet.setCrc(packet.getContentCrc());
			return packet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Returns true for the 25 command ids listed below and false for all others; true selects the
	 * branch in generatePacket that uses no session_id and sends no uid.
	 */
	public static boolean isNotInterceptPacket(int cmdid) {
		boolean publicKeyEncrpyt = false;
		switch (cmdid) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 14:
		case 23:
		case 24:
		case 25:
		case 31:
		case 33:
		case 34:
		case 35:
		case 37:
		case 44:
		case 500:
		case 501:
		case 502:
		case 503:
		case 1000:
		case 1001:
		case 1003:
		case 1004:
			publicKeyEncrpyt = true;
			break;
		}
		return publicKeyEncrpyt;
	}
}
