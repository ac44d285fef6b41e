package com.seltavel.vestmail.crypto;

import com.seltavel.javarose.SGException;

/**
 * 암복호화/해시 기능을 제공하기 위한 인터페이스
 * 
 */
public interface VMCipher {
	/**
	 * 암호화 알고리즘을 설정한다.
	 * 
	 * @param cipherID
	 * @throws SGException
	 */
	public void setCryptoAlgorithm(int cipherID) throws SGException;

	/**
	 * 키의 길이를 반환한다.
	 * 
	 * @return
	 */
	public int getKeyLength();

	/**
	 * 평문을 암호화한다.
	 * 
	 * @param plainText
	 * @param key
	 * @param iv
	 * @return
	 * @throws SGException
	 */
	public byte[] encrypt(byte[] plainText, byte[] key, byte[] iv) throws SGException;

	/**
	 * 암호문을 복호화한다.
	 * 
	 * @param in
	 * @param key
	 * @param iv
	 * @return
	 * @throws SGException
	 */
	public byte[] decrypt(byte[] in, byte[] key, byte[] iv) throws SGException;

	/**
	 * 해시 알고리즘을 설정한다.
	 * 
	 * @param hashID
	 * @throws SGException
	 */
	public void setDigestAlgorithm(int hashID) throws SGException;

	/**
	 * 입력값을 해시한다.
	 * 
	 * @param input
	 * @return
	 * @throws SGException
	 */
	public byte[] digest(byte[] input) throws SGException;

	/**
	 * 암호화 알고리즘 이름으로 암호화 알고리즘 ID를 반환한다.
	 * 
	 * @param cipherID
	 * @return
	 */
	public int getCipherAlgorithm(String cipherID);

	/**
	 * 해시 알고리즘 이름으로 해시 알고리즘 ID를 반환한다.
	 * 
	 * @param hashID
	 * @return
	 */
	public int getHashAlgorithm(String hashID);
}
