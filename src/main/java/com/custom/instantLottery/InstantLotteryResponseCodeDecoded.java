package com.custom.instantLottery;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InstantLotteryResponseCodeDecoded{
	private int IdUnicoSegreto;
	private String DtValidita;
	private String CodOffuscato_Codice;
	private String CodSegreto_Codice;
	private boolean Valido;
	
	public InstantLotteryResponseCodeDecoded(){
		IdUnicoSegreto=0;
		DtValidita = "";
		CodOffuscato_Codice = "";
		CodSegreto_Codice = "";
		Valido = false;
	}


    private static final char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * Produces lowercase hex, two characters per byte: the byte -91 masks to 165, whose high
     * nibble 10 gives 'a' and low nibble 5 gives '5', so the output is "a5".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }    
    
    /**
     * Returns "" instead of throwing on a bad Base64 key or a MAC failure; encode relies on that
     * empty string to detect failure.
     */
    private static String encodeHmacSha256(String CodSegreto_Codice, byte [] bytes) {
        Mac sha256_HMAC = null;
        String hash="";
        try {
			sha256_HMAC = Mac.getInstance("HmacSHA256");
			byte[] secretByte= Base64.decode(CodSegreto_Codice, Base64.NO_WRAP);
	        SecretKeySpec secret_key = new SecretKeySpec(secretByte, "HmacSHA256");
	        sha256_HMAC.init(secret_key);
	        hash=bytesToHex(sha256_HMAC.doFinal(bytes));
		} catch (Exception e) {e.printStackTrace();
			hash="";
		}
        return hash;
    }			
    
	public String encode(String prefisso){
		// Replaces the next-to-last field with the id when there are at least three fields:
		// "A$B$C" with id 7 becomes "A$7$C". split drops trailing empty fields, so "A$B$" has two
		// fields and stays unchanged.
		String[] substrings = prefisso.split("\\$");
		if(substrings.length>2){
			substrings[substrings.length-2]=""+getIdUnicoSegreto();
			prefisso="";
			for(int i=0;i<substrings.length;i++){
				prefisso+=(i==0?"":"$")+substrings[i];
			}
		}
		String result = "";
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(prefisso.getBytes("UTF8"));
			bos.write(Base64.decode(getCodOffuscato_Codice(),Base64.DEFAULT));
			byte[] bytes = bos.toByteArray();
			result = encodeHmacSha256(getCodSegreto_Codice(),bytes);
		} catch (Exception e) {}
		// On success the result is the prefix, then '*', then 64 hex characters; on any failure it
		// is "".
		if(!result.equals(""))
			result=prefisso+"*"+result;
		return result;
	}			
	
	public String getCodOffuscato_Codice() {
		return CodOffuscato_Codice;
	}

	public String getCodSegreto_Codice() {
		return CodSegreto_Codice;
	}

	public String getDtValidita() {
		return DtValidita;
	}

	public int getIdUnicoSegreto() {
		return IdUnicoSegreto;
	}

	public boolean isValido() {
		return Valido;
	}

	public void setCodOffuscato_Codice(String codOffuscato_Codice) {
		CodOffuscato_Codice = codOffuscato_Codice;
	}

	public void setCodSegreto_Codice(String codSegreto_Codice) {
		CodSegreto_Codice = codSegreto_Codice;
	}

	public void setDtValidita(String dtValidita) {
		DtValidita = dtValidita;
	}

	public void setIdUnicoSegreto(int idUnicoSegreto) {
		IdUnicoSegreto = idUnicoSegreto;
	}

	public void setValido(boolean valido) {
		Valido = valido;
	}
 
	
	
}
