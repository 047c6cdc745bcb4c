/*
 * Builds and reads time-stamped login keys. encoding packs the creation time, id and password into
 * one digit-framed string and passes it twice through Password.encode. decoding undoes both
 * passes, checks the length fields against the total length and rebuilds an AuthKey whose datetime
 * is the creation time. withinTheWarrantyPeriod then compares that time with the clock.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.util.Password;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 접속을 위한 인증키 객체
 * 유효 기간이 있고,
 * 보안을 위해 인코딩이 추가된다.
 */
public class AuthKey {

    private String id;
    private String password;
    private Timestamp datetime;
    
    /**
     * Demo loop: each key is about one second old when checked, inside the ten-second window.
     */
    public static void main(String[] arg) {
        for(int i=0;i<200;i++){
            AuthKey authkey = new AuthKey();
            authkey.setId("demo_user");
            authkey.setPassword("demo_pass");
            String key = authkey.encoding();
            try {
        		Thread.sleep(1000);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
            System.out.println(key);
            authkey = decoding(key);
            if(authkey != null){
                if(authkey.withinTheWarrantyPeriod(10))
                    System.out.println("ok :" + authkey.getId()+ " " + authkey.getPassword());
                else
                    System.out.println("It passed the warranty period");
            }else {
                System.out.println("An invalid key");
            }
        }
    }

    /**
     * 현재 시간과 아이디, 비밀번호를 담아 인코딩한 인증키 문자열을 반환한다.
     * @return String
     */
    public String encoding(){
        Calendar calendar = Calendar.getInstance();
        String enc_year = String.format("%04d", calendar.get(Calendar.YEAR));
        String enc_month = String.format("%02d", calendar.get(Calendar.MONTH)+1);
        String enc_day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String enc_hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String enc_minute = String.format("%02d", calendar.get(Calendar.MINUTE));
        String enc_sec = String.format("%02d", calendar.get(Calendar.SECOND));
        String enc_millisec = String.format("%03d", calendar.get(Calendar.MILLISECOND));
        // Two-digit length fields frame the variable parts, so id and password must each be at
        // most 99 characters; a longer one prints three digits and shifts every later field.
        String id_len = String.format("%02d", id.length());
        String password_len = String.format("%02d", password.length());

        // Layout is millis(3) sec(2) year(4) idLen(2) id day(2) minute(2) pwLen(2) password
        // month(2) hour(2), 21 characters plus both lengths; id "abc" and password "xy" give 26,
        // with idLen at 9-10 and pwLen at 18-19.
        String encode = enc_millisec + enc_sec + enc_year  + id_len + id + enc_day + enc_minute
        		+ password_len + password + enc_month + enc_hour;

        return Password.encode(Password.encode(encode));
    }

    public static AuthKey decoding(String authkey) {

        String decode = Password.decode(Password.decode(authkey));
        int id_len = 0;

        // Positions 9-10 carry the id length; a string of 11 characters or fewer, or a non-numeric
        // field, makes the key invalid.
        if(decode.length() > 11) {
        	String temp = decode.substring(9, 11);
        	try {
        		id_len = Integer.parseInt(temp);
        	} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
        } else
        	return null;

        // Skips id, day and minute to land just past the password-length field; with id_len 3,
        // offset is 20 and the field is read at 18-19.
        int offset = 11 + id_len + 6;
        int password_len = 0;
        if(decode.length() > offset) {

            String temp1 = decode.substring(offset-2, offset);            

            try {
        		password_len = Integer.parseInt(temp1);
        	} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

        } else
        	return null;

        // Rejects a string whose length disagrees with the two length fields; the 26-character
        // example passes.
        if(decode.length() != 11 + id_len + 6 + password_len + 4)
        	return null;

        AuthKey authkeyObject = new AuthKey();
        String dec_millisec = decode.substring(0, 3);
        String dec_sec = decode.substring(3, 5);
        String dec_year = decode.substring(5, 9);
        authkeyObject.setId(decode.substring(11, 11+id_len));
        offset = 11+id_len;
        String dec_day = decode.substring(offset, offset+2);
        String dec_minute= decode.substring(offset+2, offset+4);
        authkeyObject.setPassword(decode.substring(offset+6, offset+6+password_len));
        offset = offset+6+password_len;
        String dec_month = decode.substring(offset, offset+2);
        String dec_hour = decode.substring(offset+2, offset+4);

        // A date field that Timestamp.valueOf cannot parse throws IllegalArgumentException, which
        // is not caught here.
        authkeyObject.setDatetime(Timestamp.valueOf(dec_year + "-" + dec_month + "-" + dec_day + " "
                + dec_hour + ":" + dec_minute + ":" + dec_sec +"." + dec_millisec));
        return authkeyObject;
   }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public Timestamp getDatetime() {
        return datetime;
    }
    public void setDatetime(Timestamp datetime) {
        this.datetime = datetime;
    }
    /**
     * 키 생성 후 경과 시간(밀리초)을 얻음.
     */
    public long diffTime() {
        long encTime = datetime.getTime();
        long nowTime = Calendar.getInstance().getTimeInMillis();
        return nowTime-encTime;
    }
    /**
     * 이 시간만큼 인증 키가 유효하다.
     * @param sec : 초.
     * @return : bool
     */

    public boolean withinTheWarrantyPeriod(int sec) {
        // Valid only while the age is strictly below sec seconds: with sec 10, 9,999 ms passes and
        // 10,000 ms fails.
        long diff = sec*1000;
        long result = diffTime();
        if(result<diff)
            return true;
        return false;
    }
}
