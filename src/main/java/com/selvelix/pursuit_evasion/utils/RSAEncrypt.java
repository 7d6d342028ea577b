/*
 * Turns Base64 text holding a PKCS#8 RSA private key into the privateKey field. If the decoded
 * bytes are not a valid RSA key, generatePrivate throws and loadPrivateKey passes the exception
 * on.
 */
package com.selvelix.pursuit_evasion.utils;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA 私钥：loadPrivateKey 从 Base64 文本（PKCS#8）加载
 */
public class RSAEncrypt {
	private RSAPrivateKey privateKey;

	public void loadPrivateKey(String privateKeyStr) throws Exception {
		byte[] buffer = new Base64().decode(privateKeyStr.getBytes());
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		privateKey = (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(buffer));
	}
}
