/*
 * Encrypts and decrypts byte arrays in 16-byte blocks using a key-scheduled
 * substitution-permutation cipher built from table lookups and finite-field arithmetic. The
 * constructor must first copy the word count and round count from a KeySize, because expandKey
 * sizes roundKeys from them. encrypt and decrypt then copy each block into the shared state field.
 * The private step methods all read and write that field in place. Bytes after the last processed
 * block are copied to the output unchanged, so the output always has the input's length.
 */
package com.dranoto.sg.config;

public class AesCipher {
	
	/**
	 * Rows are indexed by i/keyWords in expandKey; only the first column of each row is nonzero.
	 */
	private char rcon[][] = {
		{0x00, 0x00, 0x00, 0x00},
		{0x01, 0x00, 0x00, 0x00},
		{0x02, 0x00, 0x00, 0x00},
		{0x04, 0x00, 0x00, 0x00},
		{0x08, 0x00, 0x00, 0x00},
		{0x10, 0x00, 0x00, 0x00},
		{0x20, 0x00, 0x00, 0x00},
		{0x40, 0x00, 0x00, 0x00},
		{0x80, 0x00, 0x00, 0x00},
		{0x1b, 0x00, 0x00, 0x00},
		{0x36, 0x00, 0x00, 0x00}
	};
	/**
	 * Forward substitution table indexed by the unsigned value of a byte (b & 0xff), used by
	 * subBytes and subWord.
	 */
	char sBox[] = {
		0x63, 0x7c, 0x77, 0x7b, 0xf2, 0x6b, 0x6f, 0xc5, 0x30, 0x01, 0x67, 0x2b, 0xfe, 0xd7, 0xab, 0x76,
		0xca, 0x82, 0xc9, 0x7d, 0xfa, 0x59, 0x47, 0xf0, 0xad, 0xd4, 0xa2, 0xaf, 0x9c, 0xa4, 0x72, 0xc0,
		0xb7, 0xfd, 0x93, 0x26, 0x36, 0x3f, 0xf7, 0xcc, 0x34, 0xa5, 0xe5, 0xf1, 0x71, 0xd8, 0x31, 0x15,
		0x04, 0xc7, 0x23, 0xc3, 0x18, 0x96, 0x05, 0x9a, 0x07, 0x12, 0x80, 0xe2, 0xeb, 0x27, 0xb2, 0x75,
		0x09, 0x83, 0x2c, 0x1a, 0x1b, 0x6e, 0x5a, 0xa0, 0x52, 0x3b, 0xd6, 0xb3, 0x29, 0xe3, 0x2f, 0x84,
		0x53, 0xd1, 0x00, 0xed, 0x20, 0xfc, 0xb1, 0x5b, 0x6a, 0xcb, 0xbe, 0x39, 0x4a, 0x4c, 0x58, 0xcf,
		0xd0, 0xef, 0xaa, 0xfb, 0x43, 0x4d, 0x33, 0x85, 0x45, 0xf9, 0x02, 0x7f, 0x50, 0x3c, 0x9f, 0xa8,
		0x51, 0xa3, 0x40, 0x8f, 0x92, 0x9d, 0x38, 0xf5, 0xbc, 0xb6, 0xda, 0x21, 0x10, 0xff, 0xf3, 0xd2,
		0xcd, 0x0c, 0x13, 0xec, 0x5f, 0x97, 0x44, 0x17, 0xc4, 0xa7, 0x7e, 0x3d, 0x64, 0x5d, 0x19, 0x73,
		0x60, 0x81, 0x4f, 0xdc, 0x22, 0x2a, 0x90, 0x88, 0x46, 0xee, 0xb8, 0x14, 0xde, 0x5e, 0x0b, 0xdb,
		0xe0, 0x32, 0x3a, 0x0a, 0x49, 0x06, 0x24, 0x5c, 0xc2, 0xd3, 0xac, 0x62, 0x91, 0x95, 0xe4, 0x79,
		0xe7, 0xc8, 0x37, 0x6d, 0x8d, 0xd5, 0x4e, 0xa9, 0x6c, 0x56, 0xf4, 0xea, 0x65, 0x7a, 0xae, 0x08,
		0xba, 0x78, 0x25, 0x2e, 0x1c, 0xa6, 0xb4, 0xc6, 0xe8, 0xdd, 0x74, 0x1f, 0x4b, 0xbd, 0x8b, 0x8a,
		0x70, 0x3e, 0xb5, 0x66, 0x48, 0x03, 0xf6, 0x0e, 0x61, 0x35, 0x57, 0xb9, 0x86, 0xc1, 0x1d, 0x9e,
		0xe1, 0xf8, 0x98, 0x11, 0x69, 0xd9, 0x8e, 0x94, 0x9b, 0x1e, 0x87, 0xe9, 0xce, 0x55, 0x28, 0xdf,
		0x8c, 0xa1, 0x89, 0x0d, 0xbf, 0xe6, 0x42, 0x68, 0x41, 0x99, 0x2d, 0x0f, 0xb0, 0x54, 0xbb, 0x16
	};
	/**
	 * Reverse lookup table for sBox, indexed the same way and used only by invSubBytes during
	 * decryption.
	 */
	char invSBox[] = {
		0x52, 0x09, 0x6a, 0xd5, 0x30, 0x36, 0xa5, 0x38, 0xbf, 0x40, 0xa3, 0x9e, 0x81, 0xf3, 0xd7, 0xfb,
		0x7c, 0xe3, 0x39, 0x82, 0x9b, 0x2f, 0xff, 0x87, 0x34, 0x8e, 0x43, 0x44, 0xc4, 0xde, 0xe9, 0xcb,
		0x54, 0x7b, 0x94, 0x32, 0xa6, 0xc2, 0x23, 0x3d, 0xee, 0x4c, 0x95, 0x0b, 0x42, 0xfa, 0xc3, 0x4e,
		0x08, 0x2e, 0xa1, 0x66, 0x28, 0xd9, 0x24, 0xb2, 0x76, 0x5b, 0xa2, 0x49, 0x6d, 0x8b, 0xd1, 0x25,
		0x72, 0xf8, 0xf6, 0x64, 0x86, 0x68, 0x98, 0x16, 0xd4, 0xa4, 0x5c, 0xcc, 0x5d, 0x65, 0xb6, 0x92,
		0x6c, 0x70, 0x48, 0x50, 0xfd, 0xed, 0xb9, 0xda, 0x5e, 0x15, 0x46, 0x57, 0xa7, 0x8d, 0x9d, 0x84,
		0x90, 0xd8, 0xab, 0x00, 0x8c, 0xbc, 0xd3, 0x0a, 0xf7, 0xe4, 0x58, 0x05, 0xb8, 0xb3, 0x45, 0x06,
		0xd0, 0x2c, 0x1e, 0x8f, 0xca, 0x3f, 0x0f, 0x02, 0xc1, 0xaf, 0xbd, 0x03, 0x01, 0x13, 0x8a, 0x6b,
		0x3a, 0x91, 0x11, 0x41, 0x4f, 0x67, 0xdc, 0xea, 0x97, 0xf2, 0xcf, 0xce, 0xf0, 0xb4, 0xe6, 0x73,
		0x96, 0xac, 0x74, 0x22, 0xe7, 0xad, 0x35, 0x85, 0xe2, 0xf9, 0x37, 0xe8, 0x1c, 0x75, 0xdf, 0x6e,
		0x47, 0xf1, 0x1a, 0x71, 0x1d, 0x29, 0xc5, 0x89, 0x6f, 0xb7, 0x62, 0x0e, 0xaa, 0x18, 0xbe, 0x1b,
		0xfc, 0x56, 0x3e, 0x4b, 0xc6, 0xd2, 0x79, 0x20, 0x9a, 0xdb, 0xc0, 0xfe, 0x78, 0xcd, 0x5a, 0xf4,
		0x1f, 0xdd, 0xa8, 0x33, 0x88, 0x07, 0xc7, 0x31, 0xb1, 0x12, 0x10, 0x59, 0x27, 0x80, 0xec, 0x5f,
		0x60, 0x51, 0x7f, 0xa9, 0x19, 0xb5, 0x4a, 0x0d, 0x2d, 0xe5, 0x7a, 0x9f, 0x93, 0xc9, 0x9c, 0xef,
		0xa0, 0xe0, 0x3b, 0x4d, 0xae, 0x2a, 0xf5, 0xb0, 0xc8, 0xeb, 0xbb, 0x3c, 0x83, 0x53, 0x99, 0x61,
		0x17, 0x2b, 0x04, 0x7e, 0xba, 0x77, 0xd6, 0x26, 0xe1, 0x69, 0x14, 0x63, 0x55, 0x21, 0x0c, 0x7d
	};

	//expanded round keys, (rounds+1)*16 bytes
	private byte[] roundKeys;
	//4*4
	private byte[] state;
	//round
	private int rounds;
	//word
	private int keyWords;
	
	/**
	 * byte key length limits in range{16,24,32}
	 */
	public enum KeySize{
		/**
		 * The first number is the key length in 4-byte words, so key bytes are four times it (4 →
		 * 16); the second is the number of rounds.
		 */
		Bits128(4, 10),
		Bits192(6, 12),
		Bits256(8, 14);
		
		/**
		 * These are read directly by applyKeySize, since an enum nested in this class shares its
		 * private access.
		 */
		private int keyWords;
		private int rounds;
		KeySize (int keyWords, int rounds) {
			this.keyWords = keyWords;
			this.rounds = rounds;
		}
	}
	
	/**
	 * @param keySize
	 * @param cipherKey
	 */
	public AesCipher(KeySize keySize, byte[] cipherKey){
		//apply keySize
		applyKeySize(keySize);
		//expand key
		expandKey(cipherKey);
	}
	
	/**
	 * 
	 * @param plainText	The plainText
	 * @return	The encryptedText
	 */
	public byte[] encrypt(byte[] plainText) {
		// Encryption rejects null or empty input with an exception, while decrypt returns null for
		// the same input.
		if(plainText== null || plainText.length == 0){
			throw new IllegalArgumentException("plainText can not be null");
		}
		
		// The output is the same length as the input; every position is filled either by a
		// processed block or by the tail copy below.
		byte[] encryptData = new byte[plainText.length];
		
		int i = 0;//默认值。
		// i advances in 16-byte steps and stays in scope after the loop, so the tail copy below
		// starts where the last processed block ended.
		for(i = 0; i < plainText.length- 16; i+= 16){
			//每次处理16个byte;
			//防止数据变化，
			state= new byte[16];
			// copy plainText block into state
			System.arraycopy(plainText, i, state, 0, 16);
			
			// Round 0 XORs the first 16 bytes of roundKeys, which are the raw cipher key bytes.
			addRoundKey(0);
			
			// Middle rounds run 1 to rounds-1, e.g. 1..9 for Bits128; the last round is handled
			// after the loop without the column mixing.
			for(int k = 1; k < rounds;k++){
				subBytes();
				shiftRows();
				
				// state is read as four contiguous rows of four bytes, so column j is state[j],
				// state[j+4], state[j+8] and state[j+12]; the column is copied first because each
				// output byte needs all four original values.
				byte[] cloumn = new byte[4];
				//将四个字的数组看成以一个4*4的数组，列与列之间混淆。共计4列。
				for(int j = 0; j< 4; j++){
					cloumn[0] = state[j];//i= 0
					cloumn[1] = state[j+4];//i= 1
					cloumn[2] = state[j+8];//i= 2
					cloumn[3] = state[j+12];//i= 3
					
					// Each output is the column combined with the coefficients 2,3,1,1 rotated per
					// row, using xtime for ×2 and mul3 for ×3, with addition done as XOR.
					state[j] = (byte) (xtime(cloumn[0])^mul3(cloumn[1])^cloumn[2]^cloumn[3]);
					state[j+4] = (byte) (cloumn[0]^xtime(cloumn[1])^mul3(cloumn[2])^cloumn[3]);
					state[j+8] = (byte) (cloumn[0]^cloumn[1]^xtime(cloumn[2])^mul3(cloumn[3]));
					state[j+12] = (byte) (mul3(cloumn[0])^cloumn[1]^cloumn[2]^xtime(cloumn[3]));
				}
				addRoundKey(k);
			}
			
			// The final round leaves out column mixing, which decrypt matches by undoing rounds in
			// reverse order.
			subBytes();
			shiftRows();
			addRoundKey(rounds);
		
			System.arraycopy(state, 0, encryptData, i, state.length);
		}
		
		// Copies the remaining bytes that were not run through a block.
		if (i < plainText.length){
			//复制剩余几位
			System.arraycopy(plainText, i, encryptData, i, plainText.length - i);
		}
		
		return encryptData;
	}
	
	public byte[] decrypt(byte[] cipherText) {
		
		// Unlike encrypt, empty or null input returns null instead of throwing.
		if(cipherText== null || cipherText.length == 0){
			return null;
		}
		
		byte[] decryptData = new byte[cipherText.length];
		int i = 0;//默认值
		//每次处理16个byte
		for(i = 0; i< cipherText.length - 16; i += 16){
			
			state= new byte[16];
			System.arraycopy(cipherText, i, state, 0, 16);
			
			// Decryption starts with the last round key and walks the rounds backward, undoing
			// each encryption step in reverse order.
			addRoundKey(rounds);
			// The round key is XORed before the inverse column mixing here, the reverse of
			// encryption, where mixing comes before the key.
			for(int j = rounds-1; j>0; j--){
				invShiftRows();
				invSubBytes();
				addRoundKey(j);
								
				// Same column layout as in encrypt: column k is state[k], state[k+4], state[k+8]
				// and state[k+12].
				byte[] mixColumns = new byte[4];
				for(int k = 0; k< 4; k++){
					mixColumns[0] = state[k];// i==0
					mixColumns[1] = state[k+4];// i==1
					mixColumns[2] = state[k+8];// i==2
					mixColumns[3] = state[k+12];// i==3
					
					// The coefficients 14,11,13,9, rotated per row, undo the 2,3,1,1 mixing
					// applied in encrypt.
					state[k+0] = (byte) (mul14(mixColumns[0])^mul11(mixColumns[1])^mul13(mixColumns[2])^mul9(mixColumns[3]));
					state[k+4] = (byte) (mul9(mixColumns[0])^mul14(mixColumns[1])^mul11(mixColumns[2])^mul13(mixColumns[3]));
					state[k+8] = (byte) (mul13(mixColumns[0])^mul9(mixColumns[1])^mul14(mixColumns[2])^mul11(mixColumns[3]));
					state[k+12] = (byte) (mul11(mixColumns[0])^mul13(mixColumns[1])^mul9(mixColumns[2])^mul14(mixColumns[3]));						
				}
			}
			
			// The final inverse round has no column mixing and ends with round key 0, the raw key.
			invShiftRows();
			invSubBytes();
			addRoundKey(0);
			
			//复制到数据里面
			System.arraycopy(state, 0, decryptData, i, state.length);
		}
		
		if(i< cipherText.length){
			//剩余几位
			System.arraycopy(cipherText, i, decryptData, i, cipherText.length-i);
		}
		
		return decryptData;
	}
	
	/**
	 * Expands the cipher key into the round keys.
	 * @param cipherKey key
	 */
	private void expandKey(byte[] cipherKey) {	
		// The key length must be 16, 24 or 32 bytes; it is not compared against the KeySize chosen
		// in the constructor.
		if (cipherKey == null || (cipherKey.length != 16 && cipherKey.length !=24 && cipherKey.length != 32)) {
			throw new IllegalArgumentException("keys length out of range{16,24,32}");
		}
		
		//totalWords actual length
		int totalWords = (rounds+1)*4*4/4;
		roundKeys = new byte[(rounds+1)*4*4];
		// The first keyWords words of the schedule are the cipher key itself; generation continues
		// from word keyWords.
		System.arraycopy(cipherKey, 0, roundKeys, 0, cipherKey.length);
		byte[] temp = new byte[4];
		
		// Each new word is built from the word just before it (temp) and the word keyWords places
		// back.
		for(int i= keyWords; i<totalWords; i++) {
			temp[0] = roundKeys[(i-1)*4+0];
			temp[1] = roundKeys[(i-1)*4+1];
			temp[2] = roundKeys[(i-1)*4+2];
			temp[3] = roundKeys[(i-1)*4+3];
			
			// At every keyWords-th word, e.g. i = 4, 8, … for Bits128, temp is rotated left one
			// byte, run through subWord and XORed with rcon row i/keyWords.
			if(i%keyWords == 0){// mod =0
				//rotate word
				byte[] rw = new byte[] {temp[1],temp[2],temp[3],temp[0]};
				//对word个字节进行循环左移  cyclic left shift ,then s replace
				rw = subWord(rw);
				// For Bits128 the last such i is 40, so i/keyWords reaches 10, the last rcon row.
				rw[0] = (byte) (rw[0]^rcon[i/keyWords][0]);
				rw[1] = (byte) (rw[1]^rcon[i/keyWords][1]);
				rw[2] = (byte) (rw[2]^rcon[i/keyWords][2]);
				rw[3] = (byte) (rw[3]^rcon[i/keyWords][3]);
				
				temp = rw;
			}else if (keyWords == 8 && i%keyWords==4){
				//keyWords == 8 && mod =4
				byte rw[] = temp;
				rw = subWord(rw);
				temp = rw;
			}
			
			//因前一组与temp之间异或运算得到新的变量
			roundKeys[i*4+0] = (byte) (roundKeys[(i-keyWords)*4+0]^temp[0]);
			roundKeys[i*4+1] = (byte) (roundKeys[(i-keyWords)*4+1]^temp[1]);
			roundKeys[i*4+2] = (byte) (roundKeys[(i-keyWords)*4+2]^temp[2]);
			roundKeys[i*4+3] = (byte) (roundKeys[(i-keyWords)*4+3]^temp[3]);
		}
	}

	/**
	 * Must run before expandKey, which reads rounds and keyWords.
	 */
	private void applyKeySize(KeySize keySize) {
		this.keyWords = keySize.keyWords;
		this.rounds = keySize.rounds;
	}
	
	/**
	 * ⼦字节代替  SubBytes
	 */
	private void subBytes(){
		// Replaces every state byte in place through sBox; the & 0xff turns a negative byte into
		// an index from 0 to 255.
		for(int i = 0; i< state.length; i++)
			state[i] = (byte) sBox[state[i]&0xff];
	}
	
	/**
	 * 权或 AddRoundKey
	 * @param round	current round
	 */
	private void addRoundKey(int round){
		for(int i = 0; i< 4; i++){// i 相当于行，4 行
			// The key for a round starts at byte round*16; e.g. round 10 uses bytes 160..175 of
			// roundKeys.
			state[i*4+0] = (byte)(state[i*4+0]^this.roundKeys[round*4*4+i*4+0]);// round 代表第几轮
			state[i*4+1] = (byte)(state[i*4+1]^this.roundKeys[round*4*4+i*4+1]);
			state[i*4+2] = (byte)(state[i*4+2]^this.roundKeys[round*4*4+i*4+2]);
			state[i*4+3] = (byte)(state[i*4+3]^this.roundKeys[round*4*4+i*4+3]);
		}
	}
	
	/**
	 * 逆行位移 InvShiftRows
	 */
	private void invShiftRows(){
		byte[] temp = new byte[4];
		for(int i = 0; i< 4; i++){//i相当于行
			temp[0] = state[i*4+0];
			temp[1] = state[i*4+1];
			temp[2] = state[i*4+2];
			temp[3] = state[i*4+3];
			
			// Writes byte j of row i to position (i+j)%4, rotating row i right by i places; row 1
			// [b,c,d,a] becomes [a,b,c,d], undoing shiftRows.
			state[i*4+(i+0)%4] = temp[0];
			state[i*4+(i+1)%4] = temp[1];
			state[i*4+(i+2)%4] = temp[2];
			state[i*4+(i+3)%4] = temp[3];
		}
	}
	
	/**
	 * 逆字节代替 InvSubBytes
	 */
	private void invSubBytes(){
		// Undoes subBytes by looking each byte up in invSBox.
		for(int i = 0; i< state.length; i++)
			state[i] = (byte) invSBox[state[i]&0xff];
	}
	
	/**
	 * ⾏位移 ShiftRows 列维度处理
	 */
	private void shiftRows(){
		byte[] temp = new byte[4];
		for(int i = 0; i< 4; i++){//i相当于每轮新加密的字
			temp[0] = state[i*4+0];
			temp[1] = state[i*4+1];
			temp[2] = state[i*4+2];
			temp[3] = state[i*4+3];
			
			//列维度正序
			state[i*4+0] = temp[(0+i)%4];
			state[i*4+1] = temp[(1+i)%4];
			state[i*4+2] = temp[(2+i)%4];
			state[i*4+3] = temp[(3+i)%4];
		}
	}
	
	/**
	 * xtime式的求⼆次⽅程，针对x8+x4+x3+x+1中的x
	 */
	private byte xtime(byte xtimes) {
		// Multiplies by 2 in the field reduced by x^8+x^4+x^3+x+1: shift left, and when the high
		// bit was set, XOR 0x1b. E.g. 0x57 → 0xae, while 0x80 → 0x00 ^ 0x1b = 0x1b.
		if((xtimes & 0x80) != 0){//大于1000 0000
			xtimes <<= 1; //xtimes乘以2,
			xtimes ^= 0x1b; //异或 0001 1011
		}else {
			xtimes <<= 1; //xtimes乘以2
		}
		return xtimes;
	}
	
	/**
	 * ⼦字的替换
	 * order is 0,1,2,3
	 */
	private byte[] subWord (byte[] word){
		byte[] result = new byte[4];
		
		// Builds a new array, so the caller's word is left unchanged; expandKey relies on this
		// only by reassigning its reference.
		result[0] = (byte) sBox[word[0]&0xff];
		result[1] = (byte) sBox[word[1]&0xff];
		result[2] = (byte) sBox[word[2]&0xff];
		result[3] = (byte) sBox[word[3]&0xff];
		return result;
	}
	
	/**
	 * @param b  单字节整形加解密处理
	 * @return byte b mul3
	 */
	private byte mul3(byte b){
		// 3·b = b XOR 2·b.
		return (byte) (b^xtime(b));
	}
	
	/**
	 * @param b  单字节整形加解密处理
	 * @return byte b mul9
	 */
	private byte mul9(byte b){
		// 9·b = b XOR 8·b, where 8·b is three xtime steps.
		return (byte) (b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul11
	 */
	private byte mul11(byte b){
		// 11·b = 8·b XOR 2·b XOR b.
		return (byte) (xtime(b)^b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul13
	 */
	private byte mul13(byte b){
		// 13·b = 8·b XOR 4·b XOR b.
		return (byte) (xtime(xtime(b))^b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul14
	 */
	private byte mul14(byte b){
		// 14·b = 8·b XOR 4·b XOR 2·b.
		return (byte) (xtime(xtime(b))^xtime(b)^xtime(xtime(xtime(b))));
	}
}
