/*
 * Builds and parses the fixed-layout binary frames exchanged with a device over a TCP socket
 * during registration, and drives the registration steps from socket callbacks. Outgoing frames
 * are a 61-byte header from PacketHeader.buildPacket plus a body, framed as a little-endian length
 * prefix, then the data, then a CRC32 trailer, and optionally wrapped again by FrameEncoder.
 * Incoming bytes go through onSocketDataAvailable, which decrypts flagged frames, calls
 * parseResponse and dispatches on the header type. An info reply stores hdMac and encVersion and
 * is answered with a registration-complete frame. A registration-complete reply with code 4096 is
 * answered with the Wi-Fi credentials held in connectInfo, so onProcess06ReceivedApList must have
 * run first.
 */
package app.base;

import android.content.Context;
import android.net.Network;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceRecord;
import app.settings.NetworkUtils;
import app.util.StringUtils;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * HD 프로토콜 변형 소케헬퍼 구현체
 */
public class HdProtocolHandler extends BaseHdHandler {
	public static final String logTag = "g1";
	/**
	 * Set from byte 3 of an info reply's header and returned by getDeviceStatusSource; it stays 0
	 * until an info reply arrives.
	 */
	public int encVersion = 0;
	public String hdMac;
	/**
	 * AP record saved by onProcess06ReceivedApList; its label and text become the SSID and
	 * password of the AP frame sent after a registration-complete reply, which reads it without a
	 * null check.
	 */
	public DeviceRecord connectInfo;
	
	/**
	 * Fields of the 61-byte header: parseResponse fills them from a received frame, and
	 * buildPacket writes the same layout for an outgoing one.
	 */
	public static class PacketHeader {
		public static final byte[] ZERO_PAIR = new byte[] {0x00, 0x00};
		public static final byte[] REQUEST_PAIR = new byte[] {0x10, 0x00};
		public static final byte[] REGIST_PAIR = new byte[] {0x20, 0x00};

		public int encVersion;
		public int type;
		public short code;
		public String serial;
		public String deviceId;
		
		/**
		 * Writes b at byte 0 and b2 | b3 at byte 1. The first three arrays fill bytes 2-3, 4-5 and
		 * 6-7, b4 at byte 8 is the frame type, and bArr4 fills bytes 9-10. bArr5 goes from byte
		 * 11, capped at 30 bytes, and bArr6 from byte 31, capped at 20. A two-byte array shorter
		 * than 2 is skipped and leaves zeros. Every caller here passes ZERO_PAIR for the last
		 * three arrays.
		 */
		public static byte[] buildPacket(byte b, byte b2, byte b3, byte[] bArr, byte[] bArr2, byte[] bArr3, byte b4, byte[] bArr4, byte[] bArr5, byte[] bArr6) {
	        byte[] bArr7 = new byte[61];
	        bArr7[0] = b;
	        bArr7[1] = (byte) (b2 | b3);
	        if (bArr.length >= 2) {
	            System.arraycopy(bArr, 0, bArr7, 2, 2);
	        }
	        if (bArr2.length >= 2) {
	            System.arraycopy(bArr2, 0, bArr7, 4, 2);
	        }
	        if (bArr3.length >= 2) {
	            System.arraycopy(bArr3, 0, bArr7, 6, 2);
	        }
	        bArr7[8] = b4;
	        if (bArr4.length >= 2) {
	            System.arraycopy(bArr4, 0, bArr7, 9, 2);
	        }
	        if (bArr5.length >= 30) {
	            System.arraycopy(bArr5, 0, bArr7, 11, 30);
	        } else {
	            System.arraycopy(bArr5, 0, bArr7, 11, bArr5.length);
	        }
	        if (bArr6.length >= 20) {
	            System.arraycopy(bArr6, 0, bArr7, 31, 20);
	        } else {
	            System.arraycopy(bArr6, 0, bArr7, 31, bArr6.length);
	        }
	        return bArr7;
	    }
	}
	
	/**
	 * Wi-Fi credentials for the AP frame; both strings start empty and are assigned by the caller
	 * before toBytes.
	 */
	public static class ApCredentials {
		public String password;
		public String ssid;
		
		public ApCredentials() {
			this.ssid = new String();
			this.password = new String();
			int length = this.ssid.length();
			length = this.password.length();
		}
		
		/**
		 * Encodes a 2-byte little-endian SSID length, the SSID bytes, a 2-byte password length and
		 * the password bytes, using the default charset. For SSID "Home" and password "pw12" the
		 * result is 12 bytes: 04 00, four SSID bytes, 04 00, four password bytes.
		 */
		public byte[] toBytes() {
			// Truncation counts characters, not bytes, and overwrites ssid itself; the password
			// has no cap.
			if (this.ssid.length() > 32) {
				this.ssid = this.ssid.substring(0, 32);
			}
			byte[] bytes = new byte[(this.ssid.getBytes().length + 4 + this.password.getBytes().length)];
			// Only the low two bytes of the little-endian int are copied, so a length above 65535
			// keeps just its low 16 bits.
			System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(this.ssid.getBytes().length).array(), 0, bytes, 0, 2);
			System.arraycopy(this.ssid.getBytes(), 0, bytes, 2, this.ssid.getBytes().length);
			System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(this.password.getBytes().length).array(), 0, bytes, this.ssid.getBytes().length + 2, 2);
			System.arraycopy(this.password.getBytes(), 0, bytes, this.ssid.getBytes().length + 4, this.password.getBytes().length);
			return bytes;
		}
	}
	
	public static class FrameEncoder {
		public static final String logTag = "g1$c";

		/**
		 * Uses fallbackInfoSource when the session's device model has a valid group, otherwise
		 * primaryInfoSource. If that source's getDeviceStatusSource() is 1 or more, the output is
		 * a 4-byte little-endian total length, then 0x81, 0x01 and the CryptoUtils.sha256 digest
		 * of the plain frame, then the encrypted frame. With a 32-byte digest and 48 bytes of
		 * ciphertext, the prefix holds 4 + 34 + 48 = 86. Otherwise the input is returned
		 * unchanged.
		 */
		public static byte[] encodeFrame(Context context, byte[] bytes) {
			boolean encryptionRequired = false;
			try {
				RegistrationSession session = RegistrationSession.instance;
				DeviceModel deviceModel = session.getDeviceStatus();
				if ((deviceModel != null && deviceModel.hasValidGroup() ? session.fallbackInfoSource : session.primaryInfoSource).getDeviceStatusSource() >= 1) {
					encryptionRequired = true;
					byte[] md = CryptoUtils.sha256(bytes);
					AppUtils.logDebug(logTag, "makeEncData() MD" + md);
					byte[] encData = new byte[(2 + md.length)];
					encData[0] = (byte) -127; // 0x81
					encData[1] = (byte) 1;
					System.arraycopy(md, 0, encData, 2, md.length);
					byte[] encBody = CryptoUtils.encrypt(context, bytes);
					AppUtils.logDebug(logTag, "makeEncData() EncBody" + encBody);
					if (encBody != null) {
						byte[] body = new byte[(encData.length + 4 + encBody.length)];
						System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).array(), 0, body, 0, 4);
						System.arraycopy(encData, 0, body, 4, encData.length);
						System.arraycopy(encBody, 0, body, 4 + encData.length, encBody.length);
						return body;
					}
					// A null ciphertext yields null; callers skip the write when they get null.
					return null;
				}
			} catch (Exception e) {
				// Once encryption is required, any failure returns null, so the plain frame is not
				// sent in its place. A failure before that point, such as reading the session,
				// falls through and returns the plain input.
				if (encryptionRequired) {
					return null;
				}
			}
			return bytes;
		}
	}
	
	public static class DeviceModelInfo {
		public String modelName;
	}
	
	public static class Response {
		public PacketHeader header;
	}
	
	/**
	 * Returned by parseResponse only for info frames; the dispatcher casts to it after checking
	 * the type.
	 */
	public static class InfoResponse extends Response {
		public DeviceModelInfo info;
	}
	
	/**
	 * Parses one plain frame. Bytes 0-3 hold a little-endian length L that counts itself plus the
	 * header and body, the CRC32 sits in the four bytes at offset L, and the 61-byte header starts
	 * at offset 4. A buffer shorter than these offsets throws, and onSocketDataAvailable catches
	 * that.
	 */
	public static Response parseResponse(byte[] bArr) {
		Response response;
		byte[] bArr2 = new byte[8];
		System.arraycopy(bArr, 0, bArr2, 0, 4);
		// Copying four bytes into an eight-byte buffer and reading a little-endian long gives L as
		// an unsigned 32-bit value.
		long longValue = ByteBuffer.wrap(bArr2).order(ByteOrder.LITTLE_ENDIAN).getLong();
		byte[] bArr3 = new byte[8];
		System.arraycopy(bArr, (int) longValue, bArr3, 0, 4);
		long longValue2 = ByteBuffer.wrap(bArr3).order(ByteOrder.LITTLE_ENDIAN).getLong();
		// The CRC is computed over bytes 4 to L-1. For L = 106 that is 102 bytes, with the stored
		// CRC at 106-109; both values are written to the log.
		byte[] bArr4 = new byte[(((int) longValue) - 4)];
		System.arraycopy(bArr, 4, bArr4, 0, bArr4.length);
		CRC32 crc32 = new CRC32();
		crc32.reset();
		crc32.update(bArr4, 0, (int) (longValue - 4));
		AppUtils.logInfo(logTag, "crc : " + longValue2 + ", Data CRC : " + crc32.getValue());
		crc32.getValue();
		byte[] bArr5 = new byte[61];
		System.arraycopy(bArr, 4, bArr5, 0, 61);
		PacketHeader packetHeader = new PacketHeader();
		byte b = bArr5[0];
		byte b2 = bArr5[1];
		byte b3 = bArr5[1];
		// encVersion comes from header byte 3, the second byte of the pair that buildPacket writes
		// at bytes 2-3.
		packetHeader.encVersion = bArr5[3] & 255;
		byte[] bArr6 = new byte[4];
		System.arraycopy(bArr5, 4, bArr6, 0, 2);
		int i = ByteBuffer.wrap(bArr6).order(ByteOrder.LITTLE_ENDIAN).getInt();
		// Header byte 8 maps to the internal type constants compared in onSocketDataAvailable. 48
		// is the info type that buildDp0100 sends, 54 is registration complete and 49 is AP. An
		// unlisted byte leaves type 0, which gets a plain Response.
		if (bArr5[8] == 16) {
			packetHeader.type = 251572;
		} else if (bArr5[8] == 32) {
			packetHeader.type = 3965499;
		} else if (bArr5[8] == 48) {
			packetHeader.type = 8649;
		} else if (bArr5[8] == 49) {
			packetHeader.type = 10;
		} else if (bArr5[8] == 50) {
			packetHeader.type = 793846;
		} else if (bArr5[8] == 52) {
			packetHeader.type = 4273;
		} else if (bArr5[8] == 53) {
			packetHeader.type = 4239;
		} else if (bArr5[8] == 54) {
			packetHeader.type = 435309;
		} else if (bArr5[8] == 55) {
			packetHeader.type = 435234819;
		}
		byte[] bArr7 = new byte[2];
		System.arraycopy(bArr5, 9, bArr7, 0, 2);
		packetHeader.code = ByteBuffer.wrap(bArr7).order(ByteOrder.LITTLE_ENDIAN).getShort();
		byte[] bArr8 = new byte[30];
		System.arraycopy(bArr5, 11, bArr8, 0, 30);
		// String.trim strips NUL padding as well as spaces, because it removes every char up to
		// U+0020.
		packetHeader.serial = new String(bArr8).trim();
		byte[] bArr9 = new byte[20];
		System.arraycopy(bArr5, 41, bArr9, 0, 20);
		packetHeader.deviceId = new String(bArr9).trim();
		// Frames with this code get a plain Response without logging, and the dispatcher ignores
		// them.
		if (packetHeader.code == -3856) {
			response = new Response();
		} else if (packetHeader.type == 10) {
			AppUtils.logInfo(logTag, "Receive AP");
			response = new Response();
		} else if (packetHeader.type == 4273) {
			AppUtils.logInfo(logTag, "Receive Firmware Update");
			response = new Response();
		} else if (packetHeader.type == 4239) {
			AppUtils.logInfo(logTag, "Receive Firmware Download");
			response = new Response();
		} else if (packetHeader.type == 435309) {
			AppUtils.logInfo(logTag, "Receive Regist Complate");
			response = new Response();
		} else if (packetHeader.type == 251572) {
			AppUtils.logInfo(logTag, "Receive Status");
			response = new Response();
		} else if (packetHeader.type == 793846) {
			AppUtils.logInfo(logTag, "Receive Modify");
			response = new Response();
		} else if (packetHeader.type == 3965499) {
			AppUtils.logInfo(logTag, "Receive Control");
			response = new Response();
		} else if (packetHeader.type == 435234819) {
			AppUtils.logInfo(logTag, "Receive Regist Serial");
			response = new Response();
		} else if (packetHeader.type == 8649) {
			AppUtils.logInfo(logTag, "Receive Info");
			// The info body is the 80 bytes right after the header, at frame offset 65 = 4 + 61.
			// Only its first ten bytes are kept, as modelName; the other three fields are decoded
			// and dropped.
			byte[] bArr10 = new byte[80];
			System.arraycopy(bArr, 65, bArr10, 0, 80);
			DeviceModelInfo deviceModelInfo = new DeviceModelInfo();
			byte[] bArr11 = new byte[10];
			System.arraycopy(bArr10, 0, bArr11, 0, 10);
			deviceModelInfo.modelName = new String(bArr11).trim();
			byte[] bArr12 = new byte[10];
			System.arraycopy(bArr10, 10, bArr12, 0, 10);
			new String(bArr12).trim();
			byte[] bArr13 = new byte[40];
			System.arraycopy(bArr10, 20, bArr13, 0, 40);
			new String(bArr13).trim();
			byte[] bArr14 = new byte[20];
			System.arraycopy(bArr10, 60, bArr14, 0, 20);
			new String(bArr14).trim();
			InfoResponse infoResponse = new InfoResponse();
			infoResponse.info = deviceModelInfo;
			response = infoResponse;
		} else {
			response = new Response();
		}
		response.header = packetHeader;
		return response;
	}
	
	/**
	 * Runs once the phone is on the device's access point and sets status 5. Only when Wi-Fi is
	 * enabled does it register the scan receiver, post a UI update and start a scan marked by
	 * isWaitingForScan; with Wi-Fi off nothing further happens.
	 */
	@Override
    public void onProcess05ConnectedHdAp() {
		boolean wasNetworkResolved = false;
		DeviceRegistrationActivity activity = session.registrationActivity;
		activity.status = 5;
		if (activity.wifiManager != null && activity.wifiManager.isWifiEnabled()) {
			wasNetworkResolved = true;
		}

		if (wasNetworkResolved) {
			activity.registerWifiReceiver();
			activity.runOnUiThread(new DeviceRegistrationRunnable(activity));
			activity.isWaitingForScan = true;
			activity.wifiManager.startScan();
		}
	}
	
	/**
	 * Keeps the chosen AP record for the later AP frame, updates the UI, then requests a Wi-Fi
	 * network. A ready network opens the socket; a null network shows failure 0.
	 */
	@Override
    public void onProcess06ReceivedApList(DeviceRecord deviceApInfo) {
		connectInfo = deviceApInfo;
		DeviceRegistrationActivity activity = session.registrationActivity;
		activity.runOnUiThread(new DeviceRegistrationRunnable(activity));
		
		NetworkUtils.requestWifiNetwork(QuarinexIoT.instance, new NetworkUtils.NetworkReadyListener() {
            @Override
            public void onNetworkReady(Network network) {
            	if(network != null) {
            		session.registrationActivity.connectSocket(null);
            	} else {
            		session.registrationActivity.showRegisterFailure(0);
            	}
            }
        });
	}
	
	@Override
	public int getPort() {
		return 38400;
	}
	
	/**
	 * Reports encVersion, which is 0 until an info reply sets it.
	 */
	@Override
	public int getDeviceStatusSource() {
		StringUtils.appendAndLog(StringUtils.newBuilder("getHdEncVersion() "), encVersion, "ENC");
		return encVersion;
	}
	
	@Override
	public String getHdMac() {
		StringUtils.appendAndLog(StringUtils.newBuilder("getHdMac() "), hdMac, "ENC");
		return hdMac;
	}
	
	@Override
	public byte[] buildDp0400(DeviceRecord deviceApInfo) {
		return null;
	}
	
	@Override
	public byte[] buildDp0200() {
		return null;
	}

	@Override
	public byte[] buildDp0300() {
		return null;
	}
	
	/**
	 * Builds the info request: a header with REQUEST_PAIR, a random sequence and type 48, plus a
	 * 41-byte body. A length of 106 goes in front and a CRC32 at the end, 110 bytes in all,
	 * returned without FrameEncoder wrapping.
	 */
	@Override
	public byte[] buildDp0100() {
		AppUtils.logInfo(logTag, ">>>> sendHDInformationDataReq");
		// nextInt(32768) yields 0 to 32767, so the cast to short never goes negative; it lands
		// little-endian in header bytes 4-5.
		short seq = (short) new Random().nextInt(32768);
		AppUtils.logInfo(FrameEncoder.logTag, "makeputHDeviceInformation() seq: " + seq);
		byte[] bArr = PacketHeader.buildPacket((byte) 16, (byte) 0, (byte) 0, PacketHeader.REQUEST_PAIR, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(seq).array(), PacketHeader.ZERO_PAIR, (byte) 48, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR);
		byte[] bArr2 = new byte[41];
		// Body byte 0 is 34, the low byte of the little-endian int. Bytes 1-40 hold the fixed
		// address string, cut at 40 bytes and zero-padded.
		byte[] bArr3 = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((byte) 34).array();
		System.arraycopy(bArr3, 0, bArr2, 0, 1);
	    byte[] bytes = "https://gateway.devicecloud.example/".getBytes();
	    if (bytes.length < 40) {
	         System.arraycopy(bytes, 0, bArr2, 1, bytes.length);
	    } else {
	    	System.arraycopy(bytes, 0, bArr2, 1, 40);
	    }
	    byte[] concatBuffer = new byte[102]; // 61 + 41
	    System.arraycopy(bArr, 0, concatBuffer, 0, 61);
	    System.arraycopy(bArr2, 0, concatBuffer, 61, 41);
	    // The CRC32 covers the 102 bytes of header and body and goes at offset 106. That equals
	    // the length field, which is where parseResponse looks for it.
	    byte[] bArr4 = AppUtils.crc32Bytes(concatBuffer, 102);
	    byte[] packetBuffer = new byte[110]; // 102 + 8
	    // 106 = the 4-byte prefix + 102 bytes of data; the CRC trailer is not counted.
	    byte[] bArr5 = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(106).array(); // length = 106
	    System.arraycopy(bArr5, 0, packetBuffer, 0, 4);
	    System.arraycopy(concatBuffer, 0, packetBuffer, 4, 102);
	    System.arraycopy(bArr4, 0, packetBuffer, 106, 4);
		
		return packetBuffer;
	}
	
	@Override
	public void onSocketInit() {
		AppUtils.logDebug(logTag, "onSocketInit()");
	}
	
	@Override
	public void release() {
	}
	
	@Override
	public void onSocketConnectFailed(DeviceRecord deviceApInfo) {
		AppUtils.logDebug(logTag, "onSocketConnectFailed() sockProcessing:false");
		session.registrationActivity.showRegisterFailure(0);
	}

	/**
	 * A completed connect starts the exchange by having the activity send the info request.
	 */
	@Override
	public void onSocketConnectCompleted(DeviceRecord deviceApInfo) {
		AppUtils.logDebug(logTag, "onSocketConnectCompleted()");
		session.registrationActivity.sendDp0100();
	}
	
	/**
	 * On close, this sets status 7, sets bindEnabled before rebinding, and then binds the process
	 * back to the default network.
	 */
	@Override
	public void onSocketClosed() {
		AppUtils.logDebug(logTag, "[SockHelperImpl] onSocketClosed()");
		AppUtils.dismissAlert();
		session.registrationActivity.status = 7;
		NetworkUtils.bindEnabled = true;
		NetworkUtils.bindDefaultNetwork(getContext());
	}
	
	/**
	 * Each callback is treated as one complete frame; no bytes are kept between calls.
	 */
	@Override
	public void onSocketDataAvailable(DataEmitter socketCloseable, ByteBufferList byteBufferList) {
		byte[] bArr;
		int limit = byteBufferList.remaining();
		bArr = new byte[limit];
		byteBufferList.get(bArr, 0, bArr.length);
		Response response = null;
		try { 
			byte[] bArr2 = new byte[8];
	        System.arraycopy(bArr, 0, bArr2, 0, 4);
	        long longValue = ByteBuffer.wrap(bArr2).order(ByteOrder.LITTLE_ENDIAN).getLong();
	        // Fewer bytes than the declared length means an incomplete frame; it is logged and
	        // produces no response.
	        if (limit < longValue) {
	            AppUtils.logWarning(logTag, "recv(E) Data length error.");
	        } else {
	             // A byte at offset 4 of 130 or more marks an encrypted frame. Byte 5 must be
	             // version 1, bytes 6-37 hold the 32-byte vector, and the ciphertext runs from 38
	             // up to the declared length (64 bytes for a length of 102). The decrypted bytes
	             // are parsed as a full plain frame.
	             if ((bArr[4] & 255) >= 130) {
	                 try {
	                     byte b = (byte) (bArr[5] & 255);
	                     if (b == 1) {
	                         byte[] vei = new byte[32]; // 벡터
	                         System.arraycopy(bArr, 6, vei, 0, 32);
	                         byte[] bArr3 = new byte[((int) longValue - 38)]; // 암호화 문자열
	                         System.arraycopy(bArr, 38, bArr3, 0, bArr3.length);
	                         byte[] decrypt = CryptoUtils.decrypt(QuarinexIoT.instance, bArr3, vei);
	                         if (decrypt != null) {
	                             response = parseResponse(decrypt);
	                         } else {
	                             AppUtils.logWarning(logTag, "recv(E) Body is null.");
	                         }
	                     } else {
	                         AppUtils.logWarning(logTag, "recv(E) Not support version.");
	                     }
	                 } catch (Exception e) {
							AppUtils.logWarning(logTag, e.getMessage());
	                 }
	             } else {
	                 response = parseResponse(bArr);
	             }
	        }
		} catch(Exception e) {
			AppUtils.logWarning(logTag, e.getMessage());
		}
	    
	    AppUtils.logInfo(logTag, "onSocketData");
	    DeviceInfo deviceInfo = session.getDeviceInfo();
	    if (response == null) {
	    	// packet could not be read; the error was already logged
	    	return;
	    }
	    AppUtils.logInfo(logTag, StringUtils.newBuilder("onSocketData, code: ").append(response.header.code).append(", type: ").append(response.header.type).toString());
	    // Dispatch is on the internal type set by parseResponse; types without a branch only
	    // produce the log line above.
	    if (response.header.code != -3856) {
	         if (response.header.type == 10) {
	             AppUtils.logInfo(logTag, "[AP]");
	             session.registrationActivity.isBusy = true;
	         } else if (response.header.type == 251572) {
             AppUtils.logInfo(logTag, "[STATUS]");
         } else if (response.header.type == 8649) {
             AppUtils.logInfo(logTag, "[INFO]");
             PacketHeader hdr = response.header;
             // hdMac and encVersion are stored before the model check, so they reflect this reply
             // even when registration then fails.
             hdMac = hdr.deviceId;
             encVersion = hdr.encVersion;
             InfoResponse infoLocal = (InfoResponse) response;
             String modelName = infoLocal.info.modelName;
             AppUtils.logDebug(logTag, "HD] modelName: " + modelName);
             AppUtils.logDebug(logTag, "HD] deviceId: " + infoLocal.header.deviceId);
             StringUtils.appendAndLog(new StringBuilder("HD] serial: "), infoLocal.header.serial, logTag);
             // A comma-separated productCode matches when it contains modelName anywhere, ignoring
             // case, so "AB10,AB20" accepts "AB20" and also "B2". A single code must equal
             // modelName, ignoring case. With no model or no productCode the check fails.
             DeviceModel deviceModel = RegistrationSession.instance.getDeviceStatus();
             boolean modelMatched = false;
             if (deviceModel != null && deviceModel.productCode != null) {
                 StringUtils.appendAndLog(StringUtils.newBuilder("MODEL] modelProductCode: "), deviceModel.productCode, logTag);
                 try {
                     if (deviceModel.productCode.contains(",")) {
                         if (deviceModel.productCode.toUpperCase().contains(modelName.toUpperCase())) {
                             modelMatched = true;
                         }
                     } else if (deviceModel.productCode.equalsIgnoreCase(modelName)) {
                         modelMatched = true;
                     }
                 } catch (Exception e) {
                     modelMatched = false;
                     e.printStackTrace();
                 }
             }
             // modelMatched is only true when deviceModel is non-null, so the reads of deviceModel
             // below cannot hit null.
             if (modelMatched) {
                 String dev = infoLocal.header.serial;
                 String productGroup;
                 // The product group falls back from productGroupOverride to productGroup to a
                 // fixed default.
                 if (deviceModel != null) {
                     productGroup = deviceModel.productGroupOverride;
                     if (productGroup == null) {
                         productGroup = deviceModel.productGroup;
                     }
                     if (productGroup == null) {
                         productGroup = "Air02";
                     }
                 } else {
                     productGroup = "Air02";
                 }
                 deviceInfo.productGroup = productGroup;
                 deviceInfo.modelId = deviceModel.modelId;
                 deviceInfo.modelName = deviceModel.modelName;
                 // The version strings are fixed values here, not read from the device.
                 deviceInfo.mcuVersion = "1.0.0";
                 deviceInfo.wifiVersion = "1000";
                 DeviceRegistrationActivity activity2 = session.registrationActivity;
                 // Unless a failure was flagged, this sends the registration-complete frame and
                 // returns with the socket left open. A flagged failure clears the flag, shows
                 // failure 0 and closes the socket below.
                 if (!activity2.isRegisterFailed) {
                     AppUtils.logInfo(logTag, ">>>> sendHDRegistCmplReq");
                     Context context = getContext();
                     short seq = (short) new Random().nextInt(32768);
                     AppUtils.logInfo(FrameEncoder.logTag, "makeputHDeviceRegistCmpl() seq: " + seq);
                     // The header uses REGIST_PAIR and type 54, the byte parseResponse maps to
                     // registration complete.
                     byte[] bArr2 = PacketHeader.buildPacket((byte) 16, (byte) 0, (byte) 0, PacketHeader.REGIST_PAIR, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(seq).array(), PacketHeader.ZERO_PAIR, (byte) 54, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR);
                     // The body holds a 40-byte field and a 20-byte field; both source strings are
                     // empty, so all 60 bytes stay zero.
                     byte[] bArr3 = new byte[60];
                     byte[] bytes = "".getBytes();
                     if (bytes.length < 40) {
                         System.arraycopy(bytes, 0, bArr3, 0, bytes.length);
                     } else {
                         System.arraycopy(bytes, 0, bArr3, 0, 40);
                     }
                     byte[] bytes2 = "".getBytes();
                     if (bytes2.length < 20) {
                         System.arraycopy(bytes2, 0, bArr3, 40, bytes2.length);
                     } else {
                         System.arraycopy(bytes2, 0, bArr3, 40, 20);
                     }
                     // 121 bytes of header and body, with a length prefix of 125 = 4 + 121 and the
                     // CRC at offset 125, give 129 bytes in total.
                     byte[] bArr4 = new byte[121];
                     System.arraycopy(bArr2, 0, bArr4, 0, 61);
                     System.arraycopy(bArr3, 0, bArr4, 61, 60);
                     byte[] bArr5 = AppUtils.crc32Bytes(bArr4, 121);
                     byte[] bArr6 = new byte[129];
                     System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(125).array(), 0, bArr6, 0, 4);
                     System.arraycopy(bArr4, 0, bArr6, 4, 121);
                     System.arraycopy(bArr5, 0, bArr6, 125, 4);
                     // If the result is null or there is no socket, nothing is written, yet the
                     // method still returns without closing the socket.
                     byte[] encoded = FrameEncoder.encodeFrame(context, bArr6);
                     if (encoded != null) {
                         DeviceRegistrationActivity activity3 = session.registrationActivity;
                         ApRegisterCallback cb = new ApRegisterCallback(this);
                         AsyncSocket socket2 = activity3.socket;
                         if (socket2 != null) {
                             Util.writeAll(socket2, encoded, cb);
                         }
                     }
                     return;
                 } else {
                     // 등록 실패
                     activity2.isRegisterFailed = false;
                     activity2.showRegisterFailure(0);
                 }
             } else {
                 // A model mismatch shows failure 11, and both failure paths then close the
                 // socket.
                 session.registrationActivity.showRegisterFailure(11);
             }
             session.registrationActivity.closeSocket();
         } else if (response.header.type == 435234819) {
             AppUtils.logInfo(logTag, "[REGSERIAL]");
         } else if (response.header.type == 793846) {
             AppUtils.logInfo(logTag, "[MODIFY]");
         } else if (response.header.type == 4273) {
             AppUtils.logInfo(logTag, "[FWUD]");
         } else if (response.header.type == 4239) {
             AppUtils.logInfo(logTag, "[FWDL]");
             // 펌웨어업데이트 관련인듯
         } else if (response.header.type == 435309) {
             AppUtils.logInfo(logTag, "[REGCPL]");
             // Only code 4096 on a registration-complete reply triggers the AP frame; any other
             // code is just logged.
             if (response.header.code == 4096) {
                 DeviceRecord deviceApInfo = connectInfo;
                 AppUtils.logInfo(logTag, ">>>> sendHDAPReq");
                 String label = deviceApInfo.label;
                 String text = deviceApInfo.text;
                 ApCredentials apCreds = new ApCredentials();
                 apCreds.ssid = label;
                 apCreds.password = text;
                 Context context2 = getContext();
                 short seq = (short) new Random().nextInt(32768);
                 AppUtils.logInfo(FrameEncoder.logTag, "makeputHDeviceAPReg() seq: " + seq);
                 // Header bytes 2-3 are ZERO_PAIR here, and type 49 is the byte parseResponse maps
                 // to AP.
                 byte[] bArr7 = PacketHeader.buildPacket((byte) 16, (byte) 0, (byte) 0, PacketHeader.ZERO_PAIR, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(seq).array(), PacketHeader.ZERO_PAIR, (byte) 49, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR, PacketHeader.ZERO_PAIR);
                 byte[] credsBytes = apCreds.toBytes();
                 // toBytes is called several times; after the first call ssid is already
                 // truncated, so every call returns the same length.
                 byte[] bArr10 = new byte[(61 + apCreds.toBytes().length)];
                 System.arraycopy(bArr7, 0, bArr10, 0, 61);
                 System.arraycopy(credsBytes, 0, bArr10, 61, apCreds.toBytes().length);
                 byte[] bArr11 = AppUtils.crc32Bytes(bArr10, 61 + apCreds.toBytes().length);
                 byte[] bArr12 = new byte[(61 + apCreds.toBytes().length + 8)];
                 // The length prefix is 61 + the credential bytes + 4, and the CRC sits at that
                 // offset. With 12 credential bytes the prefix is 77 and the frame is 81 bytes.
                 System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(61 + apCreds.toBytes().length + 4).array(), 0, bArr12, 0, 4);
                 System.arraycopy(bArr10, 0, bArr12, 4, 61 + apCreds.toBytes().length);
                 System.arraycopy(bArr11, 0, bArr12, 61 + apCreds.toBytes().length + 4, 4);
                 byte[] encoded2 = FrameEncoder.encodeFrame(context2, bArr12);
                 if (encoded2 != null) {
                     DeviceRegistrationActivity activity4 = session.registrationActivity;
                     ApRegisterCallback cb2 = new ApRegisterCallback(this);
                     AsyncSocket socket2 = activity4.socket;
                     if (socket2 != null) {
                         Util.writeAll(socket2, encoded2, cb2);
                     }
                 }
             }
         }
	    }
	}
	
}
