package com.dranoto.sg.config;

public class AesCipher {
	
	private char rcon[][] = {};
	char sBox[] ={};
	char invSBox[] = {};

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
		Bits128(4, 10),
		Bits192(6, 12),
		Bits256(8, 14);
		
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
		if(plainText== null || plainText.length == 0){
			throw new IllegalArgumentException("plainText can not be null");
		}
		
		byte[] encryptData = new byte[plainText.length];
		
		int i = 0;//默认值。
		for(i = 0; i < plainText.length- 16; i+= 16){
			//每次处理16个byte;
			//防止数据变化，
			state= new byte[16];
			// copy plainText block into state
			System.arraycopy(plainText, i, state, 0, 16);
			
			addRoundKey(0);
			
			for(int k = 1; k < rounds;k++){
				subBytes();
				shiftRows();
				
				byte[] cloumn = new byte[4];
				//将四个字的数组看成以一个4*4的数组，列与列之间混淆。共计4列。
				for(int j = 0; j< 4; j++){
					cloumn[0] = state[j];//i= 0
					cloumn[1] = state[j+4];//i= 1
					cloumn[2] = state[j+8];//i= 2
					cloumn[3] = state[j+12];//i= 3
					
					state[j] = (byte) (xtime(cloumn[0])^mul3(cloumn[1])^cloumn[2]^cloumn[3]);
					state[j+4] = (byte) (cloumn[0]^xtime(cloumn[1])^mul3(cloumn[2])^cloumn[3]);
					state[j+8] = (byte) (cloumn[0]^cloumn[1]^xtime(cloumn[2])^mul3(cloumn[3]));
					state[j+12] = (byte) (mul3(cloumn[0])^cloumn[1]^cloumn[2]^xtime(cloumn[3]));
				}
				addRoundKey(k);
			}
			
			subBytes();
			shiftRows();
			addRoundKey(rounds);
		
			System.arraycopy(state, 0, encryptData, i, state.length);
		}
		
		if (i < plainText.length){
			//复制剩余几位
			System.arraycopy(plainText, i, encryptData, i, plainText.length - i);
		}
		
		return encryptData;
	}
	
	public byte[] decrypt(byte[] cipherText) {
		
		if(cipherText== null || cipherText.length == 0){
			return null;
		}
		
		byte[] decryptData = new byte[cipherText.length];
		int i = 0;//默认值
		//每次处理16个byte
		for(i = 0; i< cipherText.length - 16; i += 16){
			
			state= new byte[16];
			System.arraycopy(cipherText, i, state, 0, 16);
			
			addRoundKey(rounds);
			for(int j = rounds-1; j>0; j--){
				invShiftRows();
				invSubBytes();
				addRoundKey(j);
								
				byte[] mixColumns = new byte[4];
				for(int k = 0; k< 4; k++){
					mixColumns[0] = state[k];// i==0
					mixColumns[1] = state[k+4];// i==1
					mixColumns[2] = state[k+8];// i==2
					mixColumns[3] = state[k+12];// i==3
					
					state[k+0] = (byte) (mul14(mixColumns[0])^mul11(mixColumns[1])^mul13(mixColumns[2])^mul9(mixColumns[3]));
					state[k+4] = (byte) (mul9(mixColumns[0])^mul14(mixColumns[1])^mul11(mixColumns[2])^mul13(mixColumns[3]));
					state[k+8] = (byte) (mul13(mixColumns[0])^mul9(mixColumns[1])^mul14(mixColumns[2])^mul11(mixColumns[3]));
					state[k+12] = (byte) (mul11(mixColumns[0])^mul13(mixColumns[1])^mul9(mixColumns[2])^mul14(mixColumns[3]));						
				}
			}
			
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
		if (cipherKey == null || (cipherKey.length != 16 && cipherKey.length !=24 && cipherKey.length != 32)) {
			throw new IllegalArgumentException("keys length out of range{16,24,32}");
		}
		
		//totalWords actual length
		int totalWords = (rounds+1)*4*4/4;
		roundKeys = new byte[(rounds+1)*4*4];
		System.arraycopy(cipherKey, 0, roundKeys, 0, cipherKey.length);
		byte[] temp = new byte[4];
		
		for(int i= keyWords; i<totalWords; i++) {
			temp[0] = roundKeys[(i-1)*4+0];
			temp[1] = roundKeys[(i-1)*4+1];
			temp[2] = roundKeys[(i-1)*4+2];
			temp[3] = roundKeys[(i-1)*4+3];
			
			if(i%keyWords == 0){// mod =0
				//rotate word
				byte[] rw = new byte[] {temp[1],temp[2],temp[3],temp[0]};
				//对word个字节进行循环左移  cyclic left shift ,then s replace
				rw = subWord(rw);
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

	private void applyKeySize(KeySize keySize) {
		this.keyWords = keySize.keyWords;
		this.rounds = keySize.rounds;
	}
	
	/**
	 * ⼦字节代替  SubBytes
	 */
	private void subBytes(){
		for(int i = 0; i< state.length; i++)
			state[i] = (byte) sBox[state[i]&0xff];
	}
	
	/**
	 * 权或 AddRoundKey
	 * @param round	current round
	 */
	private void addRoundKey(int round){
		for(int i = 0; i< 4; i++){// i 相当于行，4 行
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
		// xtimes is a signed byte and never above 128, so only the shift is applied
		if(xtimes> 128){//大于1000 0000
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
		return (byte) (b^xtime(b));
	}
	
	/**
	 * @param b  单字节整形加解密处理
	 * @return byte b mul9
	 */
	private byte mul9(byte b){
		return (byte) (b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul11
	 */
	private byte mul11(byte b){
		return (byte) (xtime(b)^b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul13
	 */
	private byte mul13(byte b){
		return (byte) (xtime(xtime(b))^b^xtime(xtime(xtime(b))));
	}
	
	/**
	 * @param b 单字节整形加解密处理
	 * @return byte b mul14
	 */
	private byte mul14(byte b){
		return (byte) (xtime(xtime(b))^xtime(b)^xtime(xtime(xtime(b))));
	}
}
