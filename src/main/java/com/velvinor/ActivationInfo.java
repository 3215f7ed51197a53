/*
 * Decodes a binary activation code into licence fields: user id, role code, subject SKU list,
 * eight key bytes, expiry date, class, section and checksum. decodeActivationCodes reads the array
 * front to back with one cursor, first calling getVersionInfo on byte 0 because the key version
 * decides whether the user id and the class, section and checksum bytes are present. The SKU bytes
 * are expanded into code strings through one of two parallel tables, picked by the static licence
 * board. For full keys the stored checksum must match one computed from the school and user names
 * given to the constructor.
 */
package com.velvinor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivationInfo {
	long UserUniqueId;
	String UserRole;
	byte ClassID;
	char SectionCode;
	long CheckSum;
	long computedCheckSum;
	Date ExpiryDate;
	ArrayList<String> SKUCodes;
	/**
	 * Filled with the eight key bytes that follow the SKU bytes in decodeActivationCodes.
	 */
	byte[] mk = new byte[8];
    byte KeyVersion;
	/**
	 * Bit masks tested against the version byte: bit 0 picks the small key, bit 2 enables the side
	 * bar and bit 5 marks an STB device.
	 */
	byte KEY_VERSION_SMALL = 1; 
    byte KEY_VERSION_FULL = 2;
    byte ENABLE_SIDE_BAR = 4 ;
    byte DISABLE_SIDE_BAR = 8 ;
	boolean EnableSideBar = true;

    byte DEVICE_TYPE_TABLET =16;
	byte DEVICE_TYPE_STB =32;
    SalConstants.License_Device_Type DeviceType ;
	
    String SchoolName;
	String UserName;
	
	/**
	 * School and user names are read once here; computeCheckSum needs both to be non-null.
	 */
	public ActivationInfo(UserInfo _userInfo) {
		userInfo = _userInfo;
		SKUCodes = new ArrayList<String>();
		SchoolName = _userInfo.getSchoolName();
		UserName = _userInfo.getUserName();
	}
	
	public ActivationInfo(String pSchoolName, String pUserName) {
		SchoolName =pSchoolName;
		UserName = pUserName;
		SKUCodes = new ArrayList<String>();
	}

	UserInfo userInfo;

	/**
	 * Maps role bytes 0 to 4 to their codes; any other value, including negatives, falls back to
	 * the code for 0.
	 */
	String getUserRoleCode(byte roleByte){
    	String userRoleCode;
    	
    	switch(roleByte)
    	{
    	
    	case 0:
    		userRoleCode = "R1";
    		break;
        case 1:
        	userRoleCode = "TT";
    		break;
        case 2:
        	userRoleCode = "TP";
    		break;
        case 3:
        	userRoleCode = "D0";
    		break;
        case 4:
        	userRoleCode = "D1";
    		break;
    	
    	default:
    		userRoleCode = "R1";
    	}
    	
    	return (userRoleCode);
    }

    /**
     * Each group of eight masks reuses bits 0x01 to 0x80 because group one is tested against Sku3,
     * group two against Sku2 and the last four against Sku1; the array index is the position in
     * SkuCodeStrings.
     */
    private byte SKU_CBNUR = 0x01;
    private byte SKU_CBKG = 0x02;
    private byte SKU_CB01  = 0x04;
    private byte SKU_CB02  = 0x08;
    private byte SKU_CB03  = 0x10;
    private byte SKU_CB04  = 0x20;
    private byte SKU_CB05  = 0x40;
    private byte SKU_CB06 = (byte)0x80;
    private byte SKU_CB07 = 0x01;
    private byte SKU_CB08 = 0x02;
    private byte SKU_CB09 = 0x04;
    private byte SKU_CB10 = 0x08;
    private byte SKU_CB11 = 0x10;
    private byte SKU_CB11A= 0x20;
    private byte SKU_CB11C= 0x40;
    private byte SKU_CB11S= (byte)0x80;
    private byte SKU_CB12= 0x01;
    private byte SKU_CB12A= 0x02;
    private byte SKU_CB12C= 0x04;
    private byte SKU_CB12S= 0x08;

    /**
     * Parallel to SkuByteCodes: entry i is added when the bit SkuByteCodes[i] is set in its byte.
     */
    public String[] SkuCodeStrings = {"CB14EN","CB15EN" ,"CB01EN" ,"CB02EN" ,"CB03EN" ,"CB04EN" ,
    		"CB05EN" ,"CB06EN" ,"CB07EN" ,"CB08EN" ,"CB09EN" ,"CB10EN" ,"CB11EN" ,"CB11ENARTS" ,
    		"CB11ENCOMM" ,"CB11ENSCIE" ,"CB12EN" ,"CB12ENARTS" ,"CB12ENCOMM" ,"CB12ENSCIE" ,};
				       							
				       							
    private byte SkuByteCodes [] = {SKU_CBNUR, SKU_CBKG,SKU_CB01,SKU_CB02,SKU_CB03,SKU_CB04,SKU_CB05,SKU_CB06,SKU_CB07,SKU_CB08,SKU_CB09,SKU_CB10,SKU_CB11,SKU_CB11A,SKU_CB11C,SKU_CB11S,
    		SKU_CB12,SKU_CB12A,SKU_CB12C,SKU_CB12S};

    /**
     * Same bit layout as the SKU_CB masks, used with NigeriaSkuCodeStrings when the licence board
     * is Nigeria.
     */
    private byte SKU_NINUR = 0x01;
    private byte SKU_NIKG = 0x02;
    private byte SKU_NI01  = 0x04;
    private byte SKU_NI02  = 0x08;
    private byte SKU_NI03  = 0x10;
    private byte SKU_NI04  = 0x20;
    private byte SKU_NI05  = 0x40;
    private byte SKU_NI06 = (byte)0x80;
    private byte SKU_NI07 = 0x01;
    private byte SKU_NI08 = 0x02;
    private byte SKU_NI09 = 0x04;
    private byte SKU_NI10 = 0x08;
    private byte SKU_NI11 = 0x10;
    private byte SKU_NI11A= 0x20;
    private byte SKU_NI11C= 0x40;
    private byte SKU_NI11S=(byte)0x80;
    private byte SKU_NI12= 0x01;
    private byte SKU_NI12A= 0x02;
    private byte SKU_NI12C= 0x04;
    private byte SKU_NI12S=  0x08;
	
    public String[] NigeriaSkuCodeStrings = {"NI14EN","NI15EN" ,"NI01EN" ,"NI02EN" ,"NI03EN" ,"NI04EN" ,
    		"NI05EN" ,"NI06EN" ,"NI07EN" ,"NI08EN" ,"NI09EN" ,"NI10EN" ,"NI11EN" ,"NI11ENARTS" ,
    		"NI11ENCOMM","NI11ENSCIE","NI12EN" ,"NI12ENARTS" ,"NI12ENCOMM" ,"NI12ENSCIE" ,};
    		
    private byte NigeriaSkuByteCodes [] = {SKU_NINUR, SKU_NIKG,SKU_NI01,SKU_NI02,SKU_NI03,SKU_NI04,SKU_NI05,SKU_NI06,
    		SKU_NI07,SKU_NI08,SKU_NI09,SKU_NI10,SKU_NI11,SKU_NI11A,SKU_NI11C,SKU_NI11S,SKU_NI12,SKU_NI12A,SKU_NI12C,SKU_NI12S};

    /**
     * Appends to SKUCodes without clearing it, so codes from an earlier call remain. Example: Sku3
     * = 0x05, Sku2 = 0, Sku1 = 0x01 adds CB14EN, CB01EN and CB12EN.
     */
    void getSku(byte Sku3, byte Sku2, byte Sku1)
    {

            int i = 0;
            for (i=0;i<8; i++)
            {
                // The sign test handles the 0x80 mask: (byte)0x80 widens to a negative int, so the
                // AND below is never positive, and a set top bit in Sku3 shows instead as Sku3
                // being negative.
                if((Sku3<0) &&(SkuByteCodes[i]<0))
                {
                    SKUCodes.add(SkuCodeStrings[i]);
                    
                }
                else if ((SkuByteCodes[i] & Sku3) >0)
                {
                	SKUCodes.add(SkuCodeStrings[i]);
                }
            }

            for (i=8;i<16; i++)
            {
                if((Sku2<0) &&(SkuByteCodes[i]<0))
                {
                	SKUCodes.add(SkuCodeStrings[i]);
                }

                else if ((SkuByteCodes[i] & Sku2)>0)
                {
                	SKUCodes.add(SkuCodeStrings[i]);
                }
            }

            // Only four masks remain for Sku1, so its bits 0x10 to 0x80 are ignored.
            for (i=16;i<20; i++)
            {

                if((Sku1<0) &&(SkuByteCodes[i]<0))
                {
                	SKUCodes.add(SkuCodeStrings[i]);
                }
                else if ((SkuByteCodes[i] & Sku1)>0)
                {
                	SKUCodes.add(SkuCodeStrings[i]);
                }
            }

}


    /**
     * Same expansion as getSku but over the Nigeria tables; e.g. Sku2 = (byte)0x80 adds NI11ENSCIE
     * through the sign test.
     */
    void getNigeriaSku( byte Sku3, byte Sku2, byte Sku1)
    {

            int i = 0;
            for (i=0;i<8; i++)
            {
                if((Sku3<0) &&(NigeriaSkuByteCodes[i]<0))
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }
                else if ((NigeriaSkuByteCodes[i] & Sku3) >0)
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }
            }

            for (i=8;i<16; i++)
            {
                if((Sku2<0) &&(NigeriaSkuByteCodes[i]<0))
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }
                	
                else if ((NigeriaSkuByteCodes[i] & Sku2)>0)
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }

            }

            for (i=16;i<20; i++)
            {

                if((Sku1<0) &&(NigeriaSkuByteCodes[i]<0))
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }
                else if ((NigeriaSkuByteCodes[i] & Sku1)>0)
                {
                	SKUCodes.add(NigeriaSkuCodeStrings[i]);
                }
            }

}

    /**
     * Each loop runs once and sets one field from one bit. Example: versionInfo = 0x24 has bit 0
     * clear, so KeyVersion becomes KEY_VERSION_FULL; bit 2 set enables the side bar, and bit 5 set
     * makes DeviceType STB.
     */
    void getVersionInfo(byte versionInfo)
    {
        int i = 0;

        for (i = 0; i < 1; i++)
        {
            if ((versionInfo < 0) && (KEY_VERSION_SMALL < 0))
            {
                KeyVersion = KEY_VERSION_SMALL;
            }
            else if ((KEY_VERSION_SMALL & versionInfo) > 0)
            {
            	KeyVersion = KEY_VERSION_SMALL;
            }
            else
            {
                KeyVersion = KEY_VERSION_FULL;
            }
        }

        for (i = 1; i < 2; i++)
        {
            if ((versionInfo < 0) && (ENABLE_SIDE_BAR < 0))
            {
            	EnableSideBar = true;
            }
            else if ((ENABLE_SIDE_BAR & versionInfo) > 0)
            {
            	EnableSideBar = true;
            }
            else
            {
            	EnableSideBar = false;
            }
        }
        for (i = 1; i < 2; i++)
        {
            if ((versionInfo < 0) && (DEVICE_TYPE_STB < 0))
            {
            	DeviceType =  SalConstants.License_Device_Type.STB;
            	
            	Log.i("License :", "STB device");
            }
            else if ((DEVICE_TYPE_STB & versionInfo) > 0)
            {
            	DeviceType =  SalConstants.License_Device_Type.STB;
            	Log.i("License :", "STB device");
          
            }
            else
            {
            	DeviceType =  SalConstants.License_Device_Type.Tablet;
            	 Log.i("License :", "tab device");
            }
        }
        
    }
    
    
    /**
     * Counts days from a fixed base date set on the calendar: the two bytes are read unsigned and
     * combined as value1 * 255 + value2, e.g. 0x01 and 0x02 give 257 days.
     */
    Date getExpiryDate(byte expirybyte1, byte expirybyte2)
    {

            int expiryValue1 = unsignedByte(expirybyte1);
            int expiryValue2 = unsignedByte(expirybyte2);
            int expiryDays = expiryValue1 * 255 + expiryValue2;

            Calendar redeemDate = Calendar.getInstance();
            redeemDate.set(redeemDate.DATE, 1);
            redeemDate.set(redeemDate.MONTH, 1);
            redeemDate.set(redeemDate.YEAR, 2010);
            redeemDate.add(redeemDate.DATE, expiryDays);

            int rDay = redeemDate.get(redeemDate.DATE);
            int rMonth = redeemDate.get(redeemDate.MONTH);
            int rYear = redeemDate.get(redeemDate.YEAR);
            
            // The deprecated Date constructor takes years since 1900, hence rYear - 1900.
            Date rDate = new Date(rYear-1900,rMonth-1,rDay);

            return (rDate);

    }


// check for unsigned bytes
    public int unsignedByte(byte signedByte){
   	 int value = 0;
   	 value = signedByte & 0xff ;
   	 return value;
    }

    /**
     * Packs four bytes big-endian into one value, e.g. 0x01, 0x02, 0x03, 0x04 gives 0x01020304;
     * the sum is formed in int and then widened to long.
     */
    long getUserId(byte second, byte third, byte fourth, byte fifth)
    {
			long result = 0x0;

            result = (second << 24)
                        + (third << 16)
                        + (fourth << 8)
                        + (fifth);

            return (result);
    }

    /**
     * Builds a 24-bit value from three unsigned bytes, e.g. 0x12, 0x34, 0x56 gives 0x123456, so
     * the result lies in 0 to 0xFFFFFF.
     */
    long getCheckSum(byte ninth, byte tenth, byte eleventh)
    {
          int _ninth=0,_tenth=0,_eleventh=0,result=0;

          _ninth = unsignedByte(ninth);

            _tenth = unsignedByte(tenth);
            _eleventh = unsignedByte(eleventh);

            result = (_ninth << 16) + (_tenth << 8) + (_eleventh);

            return (result);
    }



    // Decode the byte array into required elements
	// (byte positions in the comments below are for the full key version)
	public Boolean decodeActivationCodes(byte[] ActivationCodeBytes){
	   
	     // Any exception, such as an array shorter than the layout needs or a null argument, is
	     // printed and turns into false.
	     try{
	  		int mk_cnt = (int )0;    // mk_cnt   - counter variable		
		    byte Code4;
			byte Code5;
		    byte Code6;
			byte Code7;
	    	byte Code9;
	    	byte Code10;
	    	byte Code11;
		
			
            byte ByteCounter;
            ByteCounter = 0;

            byte Sku3;
            byte Sku2;
            byte Sku1;

            Sku1 = Sku2 = Sku3 = 0;

    	// Byte 0 must be decoded first, because KeyVersion decides whether the user id bytes and
    	// the trailing class, section and checksum bytes exist. A full key spans 24 bytes; a small
    	// key skips bytes 1 to 4 and 19 to 23, so it spans 15 and its later fields sit four
    	// positions earlier than the comments show.
    	getVersionInfo( ActivationCodeBytes[ByteCounter++] );//0
        if( KeyVersion == KEY_VERSION_FULL )
        {
        	Code4= ActivationCodeBytes[ByteCounter++];//1
            Code5= ActivationCodeBytes[ByteCounter++];//2
            Code6= ActivationCodeBytes[ByteCounter++];//3
            Code7= ActivationCodeBytes[ByteCounter++];//4


        	UserUniqueId = getUserId(Code4, Code5, Code6, Code7);
        }

    	UserRole = getUserRoleCode(ActivationCodeBytes[ByteCounter++]); //5
		
    // Both branches read the same three SKU bytes; the static licence board only chooses which
    // table names them.
    if(SalConstants.licenseBoard == SalConstants.Board.Nigeria)
	{
      Sku3 = ActivationCodeBytes[ByteCounter++];//6         
           
       Sku2 = ActivationCodeBytes[ByteCounter++];//7   
          
    
       Sku1 = ActivationCodeBytes[ByteCounter++];//8
		    
       getNigeriaSku(Sku3,Sku2,Sku1);
    }
	else
	{
	        Sku3 = ActivationCodeBytes[ByteCounter++];//6         
           
	        Sku2 = ActivationCodeBytes[ByteCounter++];//7	     
       		
		    Sku1 = ActivationCodeBytes[ByteCounter++];//8
			
	       		       
		    getSku(Sku3,Sku2,Sku1);
	}



            for (mk_cnt = 0; mk_cnt <8; mk_cnt++)
            {
                mk[mk_cnt] = ActivationCodeBytes[ByteCounter++];//9+mk_cnt
            }
       

    		
            // Two expiry bytes follow the key bytes in both key versions.
            Code9 =  ActivationCodeBytes[ByteCounter++];//17        
            Code10 =  ActivationCodeBytes[ByteCounter++];//18
        



            ExpiryDate = getExpiryDate(Code9, Code10);

            
        if (KeyVersion == KEY_VERSION_FULL)
        {

        	Code9 =  ActivationCodeBytes[ByteCounter++];//19
        	ClassID = (byte)Code9;//19
            Code10 =  ActivationCodeBytes[ByteCounter++];//20
        	// The section byte is cast straight to a char, so 0x41 becomes 'A'.
        	SectionCode =(char) Code10;
            Code9 =  ActivationCodeBytes[ByteCounter++];//21
            Code10 =  ActivationCodeBytes[ByteCounter++];//22
            Code11 =  ActivationCodeBytes[ByteCounter++];//23
            
            
            // Bytes 21 to 23 hold the expected checksum as an unsigned 24-bit value.
            CheckSum = getCheckSum(Code9, Code10, Code11);

            computedCheckSum = computeCheckSum();
            
            // A mismatch rejects the code while fields already set stay assigned; small keys skip
            // this test and return true once the expiry is read.
            if (CheckSum != computedCheckSum)
                return false;
        }
    }      
	     catch(Exception e){
	    	 e.printStackTrace();
	    	 
	    	 return false;
	     }    
	    
	   return true;
	    
	 }


	@Override
	public String toString() {
		// Builds a multi-line summary; every SKU is followed by a comma, including the last, and
		// both checksums print in hex.
		String data = String.format("UserID:%s\nExpires:%s\nRole:%s\nClass:%s\nSection:%s",UserUniqueId, ExpiryDate,UserRole,ClassID,SectionCode);
		data +="\nSKU:";
		for(String SKU:SKUCodes){
			data+= SKU + ",";
		}
		data += "\nCheckSum:" + Integer.toHexString((int)CheckSum) + "\nComputed:" + Integer.toHexString((int)computedCheckSum);
		return data;
	}
	
	/**
	 * Sums the lengths of both names plus every byte of their lowercase forms in the platform
	 * default charset, with bytes above 0x7f counting as negative. Example: school "Ab" and user
	 * "c" give 2 + 1 + 97 + 98 + 99 = 297.
	 */
	private long computeCheckSum(){
		long checkSum = 0;
		checkSum = SchoolName.length();
		checkSum += UserName.length();
		byte[] bytes = SchoolName.toLowerCase().getBytes();
		for(byte b:bytes)
			checkSum+= b;
		bytes = UserName.toLowerCase().getBytes();
		for(byte b:bytes)
			checkSum+= b;
		return checkSum;
	}
}
