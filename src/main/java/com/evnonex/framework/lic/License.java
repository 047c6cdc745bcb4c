/*
 * Encodes license fields into a fixed 128-byte key and decodes them back. gen maps each character
 * through static_key using GetKeyIndex, places the fields in fixed slots padded with random table
 * bytes, adds clock-derived and random filler, and ends with a two-character hex byte-sum
 * checksum. getLicenseData checks the length, the leading 'I' and the checksum, decodes every byte
 * through getRealData, and reads the fields at fixed offsets into a LicenseDescription. The
 * RegistryLicense overloads run it on a byte array or on a file line and keep the result for
 * GetLicense; isValid checks a description's dates against today.
 */
package com.evnonex.framework.lic;

import com.evnonex.framework.util.Hex;
import com.evnonex.framework.util.time.YMDHMS;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * 라이센스 키 생성 및 해석 클래스
 */
public class License {
	/**
	 * Key layout: marker at 0, fields in 1 to 103, 15 clock-derived bytes in 104 to 118, 7 random
	 * bytes in 119 to 125, and checksum characters at 126 and 127.
	 */
	protected static final int KEY_SIZE=128;
	byte[] emptyBytes= new byte[10];

	/**
	 * Pads to two digits, so 5 becomes "05"; used for slot length prefixes and date parts.
	 */
	public final static DecimalFormat df=new DecimalFormat("00");
	/**
	 * Encoding writes the static_key byte at the position GetKeyIndex gives a character, and
	 * getRealData finds that byte in static_key and returns static_array at the same position, so
	 * the two arrays must keep matching positions.
	 */
	final protected static byte[] static_array="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-".getBytes();
	final protected static byte[] static_key="F7vwxEmSTgrNOVuIJKZop4Cc-PQ36H8RL5syzADqYjklMbhi0Ga2WXt9Bndef1U".getBytes();
	protected LicenseDescription REGISTRY_LIC_KEY;
	
	protected byte getRealData(byte c)
	{
		int size=static_key.length;
		for(int i=0;i<size;i++)
		{
			if(static_key[i]==c)
			{
				return static_array[i];
			}
		}
		// A byte not found in static_key decodes to 0.
		return 0;
	}
	protected int getRealLength(byte c)
	{
		int size=static_key.length;
		for(int i=0;i<size;i++)
		{
			if(static_key[i]==c)
			{
				return static_array[i];
			}
		}
		return 0;	
	}
	public static int readShort(byte[] bin,int offset) throws Exception
	{
		byte[] cp=new byte[2];
		cp[0]=bin[offset+0];
		cp[1]=bin[offset+1];
		String str=new String(cp,0,2);
		// The two decoded bytes must be ASCII digits; anything else makes parseInt throw
		// NumberFormatException.
		int l=Integer.parseInt(str);
		return l;
	}
	public static int readByte(byte[] bin,int offset) throws Exception
	{

		// Only one byte is used, so the result is a single digit from 0 to 9.
		byte[] cp=new byte[2];
		cp[0]=bin[offset+0];
		String str=new String(cp,0,1);
		int l=Integer.parseInt(str);
		return l;
	}
	public int getLicenseData(String inkeyString,LicenseDescription licitem) throws Exception
	{                                                       // out key에서 실제 키를 꺼내 온다.
		byte[] key=new byte[KEY_SIZE];
		byte[] inkey=inkeyString.getBytes();
		byte sum=0;
		int nTemp=0;
		// Returns -1 when the length is not 128, the first byte is not 'I', the checksum differs
		// or the flag-sum check fails, and 0 once all fields are read; malformed digits throw
		// instead.
		if(inkeyString.length()!=KEY_SIZE)
			return -1;
		// The checksum covers encoded bytes 0 to 125, summed in a byte so it wraps, just as gen
		// sums them before appending.
		for (int i=0;i<KEY_SIZE-2;i++)
		   sum+=inkey[i];
		if(inkey[0]!='I')
			return -1;		
		for (int i=0;i<KEY_SIZE;i++)
		   key[i]=getRealData(inkey[i]);
		
		// The raw key is stored before the checksum test, so a key that fails still leaves it on
		// licitem.
		licitem.key=inkey;
		byte[] strsum=Hex.toHexa(sum,2).getBytes();
		
		byte[] intTemp=new byte[10];
		intTemp[0]=inkey[126];
		intTemp[1]=inkey[127];
		if(!(intTemp[0]==strsum[0] && intTemp[1]==strsum[1]))
			return -1;
		System.arraycopy(emptyBytes,0,intTemp,0,10);
				//productName
		System.arraycopy(key,1,intTemp,0,2);
		nTemp=readShort(key,1);
		// Each text slot is a two-digit length followed by the characters, so only nTemp decoded
		// bytes are kept and the padding after them is ignored; offsets 3, 25, 37 and 69 follow
		// slot widths 20, 10, 30 and 10.
		licitem.productName=new String(key,3,nTemp);
		//version
		nTemp=readShort(key,23);
		licitem.version=new String(key,25,nTemp);		
		// company name
		nTemp=readShort(key,35);
		licitem.companyName=new String(key,37,nTemp);				
		//User name
		nTemp=readShort(key,67);
		licitem.userName=new String(key,69,nTemp);
		// server type
		licitem.serverType_Out=readByte(key,79);	
		// gen adds each flag to its own base digit, so subtracting the same base restores it: a
		// Dual of 0 is written as '1', read as 1, and 1 minus 1 gives 0.
		licitem.serverType_Dual=readByte(key,80)-1;	
		licitem.serverType_tcp=readByte(key,81)-2;	
		licitem.serverType_cdma=readByte(key,82)-3;	
		licitem.serverType_standalone=readByte(key,83)-4;
		licitem.serverType_remote=readByte(key,84)-5;
		// decoder count		
		licitem.serverType_decoder_count=
			Integer.parseInt(new String(key,85,3));
		// Position 88 holds the sum of the six flags as one digit; for flags 1,0,1,0,0,1 it is 3.
		int k=readByte(key,88);
		if(k!=(licitem.serverType_Out+licitem.serverType_Dual+
			licitem.serverType_tcp+licitem.serverType_cdma+
			licitem.serverType_standalone+licitem.serverType_remote))
			return -1;
		// license type
		nTemp=readByte(key,89);
		// The type is the digit at 89. Positions 90 to 95 give three pairs, with 2000 added to the
		// first and the others zero-padded, forming yyyy-MM-dd. Positions 96 to 103 give four
		// pairs, whose first two join into the year.
		licitem.setType(nTemp);
		//service time		
		licitem.serviceTime=(readShort(key,90)+2000)+"-"+df.format(
				readShort(key,92))+"-"+df.format(readShort(key,94));
		//limit time	
		licitem.limitTime=readShort(key,96)+df.format(
				readShort(key,98))+"-"+df.format(readShort(key,100))+"-"+
				df.format(readShort(key,102));
		return 0;
	}

	static int generateIndex=0;
	/**
	 * license 생성에서 이용 
	 */
	public byte[] gen(LICGEN_ITEM licItem)
	{
		int data1Length=static_key.length;
		// Only the low 32 bits of the current time feed the clock-derived bytes.
		long stime=Calendar.getInstance().getTimeInMillis();
		int ltime=(int)stime;
		byte[] key=new byte[KEY_SIZE];
		int keyindex=0;
		key[keyindex++]='I';
		// product name 20
		keyindex=writeKey(key,keyindex,LICGEN_ITEM.SIZE_productName,licItem.productName);
		//version name 10
		keyindex=writeKey(key,keyindex,LICGEN_ITEM.SIZE_version,licItem.version);
		//company name 30
		keyindex=writeKey(key,keyindex,LICGEN_ITEM.SIZE_companyName,licItem.companyName);
		//user name 10
		keyindex=writeKey(key,keyindex,LICGEN_ITEM.SIZE_userName,licItem.userName);
		// 서버 타입 6
		key[keyindex++]=static_key[GetKeyIndex((byte)('0'+licItem.serverType_Out))];
		// Each flag is added to a different base digit, and getLicenseData subtracts the same
		// base.
		key[keyindex++]=static_key[GetKeyIndex((byte)('1'+licItem.serverType_Dual))];
		key[keyindex++]=static_key[GetKeyIndex((byte)('2'+licItem.serverType_tcp))];
		key[keyindex++]=static_key[GetKeyIndex((byte)('3'+licItem.serverType_cdma))];
		key[keyindex++]=static_key[GetKeyIndex((byte)('4'+licItem.serverType_standalone))];
		key[keyindex++]=static_key[GetKeyIndex((byte)('5'+licItem.serverType_remove))];
		//서버 디코더 카운트 3
		String count=String.format("%03d",licItem.serverType_decoder_count);
		// Zero-padded to three digits, so 20 becomes "020".
		byte[] slen=count.getBytes();
		key[keyindex++]=static_key[GetKeyIndex(slen[0])];
		key[keyindex++]=static_key[GetKeyIndex(slen[1])];
		key[keyindex++]=static_key[GetKeyIndex(slen[2])];
		// 서버의 총타입 1
		byte check=(byte)(licItem.serverType_Out+licItem.serverType_Dual+
			licItem.serverType_tcp+licItem.serverType_cdma+
			licItem.serverType_standalone+licItem.serverType_remove);
		// The six flags are summed and written as one digit, for example '3' for flags
		// 1,0,1,0,0,1.
		key[keyindex++]=static_key[GetKeyIndex((byte)('0'+check))];
		//서버의 라이센스 타입을 더함1
		String str=String.format("%d",licItem.licType);
		// Only the first character of the type's decimal text is stored, so licType 5 becomes '5'.
		slen=str.getBytes();
		key[keyindex++]=static_key[GetKeyIndex(slen[0])];
		//서비스 시간 타입 6
		keyindex=writeKey2(key,keyindex,LICGEN_ITEM.SIZE_serviceTime,licItem.serviceTime);
		//제한 시간 타입 8
		keyindex=writeKey2(key,keyindex,LICGEN_ITEM.SIZE_limitTime,licItem.limitTime);
		// 시스템 시간
		key[keyindex++]=static_key[31+((ltime&0xf0000000)>>28)];
		key[keyindex++]=static_key[7+((ltime&0x0f000000)>>24)];
		key[keyindex++]=static_key[23+((ltime&0x00f00000)>>20)];
		key[keyindex++]=static_key[12+((ltime&0x000f0000)>>16)];
		key[keyindex++]=static_key[17+((ltime&0x0000f000)>>12)];
		key[keyindex++]=static_key[(ltime&0x00000f00)>>8];
		key[keyindex++]=static_key[30+((ltime&0xf0000000)>>28)];
		key[keyindex++]=static_key[6+((ltime&0x0f000000)>>24)];
		key[keyindex++]=static_key[22+((ltime&0x00f00000)>>20)];
		key[keyindex++]=static_key[11+((ltime&0x000f0000)>>16)];
		key[keyindex++]=static_key[16+((ltime&0x0000f000)>>12)];
		key[keyindex++]=static_key[1+((ltime&0x00000f00)>>8)];
		key[keyindex++]=static_key[5+((ltime&0x0f000000)>>24)];
		key[keyindex++]=static_key[21+((ltime&0x00f00000)>>20)];
		key[keyindex++]=static_key[10+((ltime&0x000f0000)>>16)];		
		Random r=new Random();
		for (int i=0;i<7;i++)
		{
			// Seven random table bytes fill positions 119 to 125.
			key[keyindex++]=static_key[Math.abs(r.nextInt())%63];
		}
		// 체크섬
		byte sum=0;
		for (int i=0;i<KEY_SIZE-2;i++)
		   sum+=key[i];
		// %02x prints a negative byte in two's complement, so a sum of -1 becomes "ff"; both
		// characters are written raw, not through static_key.
		str=String.format("%02x", sum);
		slen=str.getBytes();
		key[keyindex++]=slen[0];
		key[keyindex++]=slen[1];
		return key;
	}
	
	private int writeKey(byte[] key, int keyindex, int size, String name)
	{
		Random r=new Random();
		// A fresh Random is advanced keyindex times; it only supplies padding, which the reader
		// skips.
		for(int i=0;i<keyindex;i++)r.nextInt();
		byte[] byteName=name.getBytes();
		int valuelen=byteName.length;
		// The two-digit length prefix comes first, so "abc" in a 20-byte slot gives "03", three
		// encoded characters and 17 random padding bytes.
		String str=df.format(valuelen);
		byte[] slen=str.getBytes();
		key[keyindex++]=static_key[GetKeyIndex(slen[0])];
		key[keyindex++]=static_key[GetKeyIndex(slen[1])];
		int cnt=0;	
		for (int i=0;i<size;i++)
		{
			if(valuelen>cnt)
			{
				key[keyindex++]=static_key[GetKeyIndex(byteName[cnt++])];
			}else{
				key[keyindex++]=static_key[Math.abs(r.nextInt())%(63)];
			}
		}
		
		return keyindex;
	}
	private int writeKey2(byte[] key, int keyindex, int size, String name)
	{
		Random r=new Random();
		for(int i=0;i<keyindex;i++)r.nextInt();
		byte[] byteName=name.getBytes();
		int valuelen=byteName.length;
		// Like writeKey but with no length prefix, so the reader relies on fixed offsets and the
		// full slot width.
		int cnt=0;	
		for (int i=0;i<size;i++)
		{
			if(valuelen>cnt)
			{
				key[keyindex++]=static_key[GetKeyIndex(byteName[cnt++])];
			}else{
				key[keyindex++]=static_key[Math.abs(r.nextInt())%(63)];
			}
		}
		
		return keyindex;
	}
	
	int GetKeyIndex(byte c)
	{
		// Digits map to 0 to 9, lowercase letters to 10 to 35 and uppercase letters to 36 to 61,
		// matching their positions in static_array; a space and every other character give 62,
		// which decodes as '-'.
		switch ((char)c)
		{
		case '0':	return 0;
		case '1':	return 1;
		case '2':	return 2;
		case '3':	return 3;
		case '4':	return 4;
		case '5':	return 5;
		case '6':	return 6;
		case '7':	return 7;
		case '8':	return 8;	
		case '9':	return 9;
		case 'a':	return 10;
		case 'b':	return 11;
		case 'c':	return 12;
		case 'd':	return 13;
		case 'e':	return 14;
		case 'f':	return 15;
		case 'g':	return 16;
		case 'h':	return 17;
		case 'i':	return 18;
		case 'j':	return 19;
		case 'k':	return 20;
		case 'l':	return 21;
		case 'm':	return 22;
		case 'n':	return 23;
		case 'o':	return 24;
		case 'p':	return 25;
		case 'q':	return 26;
		case 'r':	return 27;
		case 's':	return 28;
		case 't':	return 29;
		case 'u':	return 30;
		case 'v':	return 31;
		case 'w':	return 32;
		case 'x':	return 33;
		case 'y':	return 34;
		case 'z':	return 35;
		case 'A':	return 36;
		case 'B':	return 37;
		case 'C':	return 38;
		case 'D':	return 39;
		case 'E':	return 40;
		case 'F':	return 41;
		case 'G':	return 42;
		case 'H':	return 43;
		case 'I':	return 44;
		case 'J':	return 45;
		case 'K':	return 46;
		case 'L':	return 47;
		case 'M':	return 48;
		case 'N':	return 49;
		case 'O':	return 50;
		case 'P':	return 51;
		case 'Q':	return 52;
		case 'R':	return 53;
		case 'S':	return 54;
		case 'T':	return 55;
		case 'U':	return 56;
		case 'V':	return 57;
		case 'W':	return 58;
		case 'X':	return 59;
		case 'Y':	return 60;
		case 'Z':	return 61;
			case ' ':	return 62;
		}
		// '-' 및 기타 문자는 62로 매핑
		return 62;
	}


	
	/**
	 * Null until a RegistryLicense call has created a description.
	 */
	public LicenseDescription GetLicense()
	{
		return REGISTRY_LIC_KEY;
	}
	
	/**
	 * 암호화된 라이센스 정보를 복호화 한다.
	 * @param lickey 	라이센스 키
	 * @throws Exception 
	 */
	public LicenseDescription 	RegistryLicense(byte[] lickey) throws Exception
	{
		// getLicenseData fills this object in place, and the same object is returned.
		REGISTRY_LIC_KEY= new LicenseDescription();
		String part=new String(lickey);
		// 복호화
		getLicenseData(part,REGISTRY_LIC_KEY);
		REGISTRY_LIC_KEY=this.GetLicense();
		return REGISTRY_LIC_KEY;
	}
	/**
 	 * 암호화된 라이센스 정보를 복호화 한다.
	 * @param licPath 	라이센스 파일
	 * @throws Exception 
	 */
	public LicenseDescription 	RegistryLicense(String licPath) throws Exception
	{
		//파일 읽기
		if(licPath==null)return null;
		BufferedReader reader=new BufferedReader(new FileReader(licPath));
		String buffer=null;
		while(true)
		{
			buffer=reader.readLine();
			if(buffer==null) {
				reader.close();
				return null;
			}
			// 'Key : ' is six characters, so the substring starts at the 'I' marker; only the
			// first matching line is used, and null comes back when no line matches.
			int ifind=buffer.indexOf("Key : I");
			if(ifind>=0) {
				REGISTRY_LIC_KEY= new LicenseDescription();
				getLicenseData(buffer.substring(ifind+6),REGISTRY_LIC_KEY);
				REGISTRY_LIC_KEY=GetLicense();
				break;
			}
		}
		reader.close();
		return REGISTRY_LIC_KEY;
	}
	public boolean isValid(LicenseDescription ld) 
	{
		String ymd = YMDHMS.currentTimeYMD10();
		if(ld==null)return false;
		if(ld.limitTime==null||ld.serviceTime==null)
		{
			ld.invalidMessage = "라이센스 시간 정보 오류";
			return false;
		}
		// Dates compare as strings, which orders them correctly only when both sides are
		// yyyy-MM-dd; a description is valid when serviceTime <= today <= limitTime, with both
		// ends inclusive.
		if(ymd.compareTo(ld.limitTime) <= 0)
		{
			if(ymd.compareTo(ld.serviceTime) >= 0) return true;
			else ld.invalidMessage = "서비스 기간 오류"; 
		}else ld.invalidMessage = "라이센스 기간 오류"; 
		return false;
	}				
	/**
	 * Builds a sample item, generates and prints a key, then decodes it and prints and writes the
	 * description.
	 */
	public static void main(String[] args)
	{
		LICGEN_ITEM lic= new LICGEN_ITEM();
			String name="CLIENTC";
		if(name.compareTo("CustomerA")==0)
		{
			lic.productName="CustomerA";
			lic.version="20";
			lic.companyName="203.0.113.17";
			lic.userName="CustomerA";
		}else
		if(name.compareTo("Local")==0)
		{
			lic.productName="LocalLicense";
			lic.version="20";
			lic.companyName="192.168.0.11";
			lic.userName="localuser";
		}else
		if(name.compareTo("clientb")==0)
		{
			lic.productName="ClientB";
			lic.version="20";
			lic.companyName="www.clientb.example";
			lic.userName="clientb";
		}else
		if(name.compareTo("CLIENTC")==0)
		{
			lic.productName="sMastaDesktop";
			lic.version="3.6";
			lic.companyName="VENDORCO";
			lic.userName="ADMIN-101";
		}
		// These flags sum to 3, which gen stores as the check digit that getLicenseData compares
		// against.
		lic.serverType_Out=1;
		lic.serverType_Dual=0;
		lic.serverType_tcp=1;
		lic.serverType_cdma=0;
		lic.serverType_standalone=0;
		lic.serverType_remove=1;
		lic.serverType_decoder_count=20;
		lic.licType=5;
		lic.serviceTime="100911";
		lic.limitTime="20500531";
			License l=new License();
			byte[]key=l.gen(lic);
			System.out.println(new String(key));
		LicenseDescription license= new LicenseDescription();
			try {
				l.getLicenseData(new String(key),license);
				license.print();
				license.write("/Users/user/work/temp");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	}	

}
