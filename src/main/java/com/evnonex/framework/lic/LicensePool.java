/*
 * Loads each .lic file under rootPath/lic via License.RegistryLicense when constructed, keeping
 * one server license aside and pooling the others; allowLicense and isValidLicense match a
 * presented license against the pool by key.
 */
package com.evnonex.framework.lic;

import com.evnonex.framework.util.file.FileList;
import com.evnonex.framework.util.time.YMDHMS;

import java.util.ArrayList;

public class LicensePool {
	/**
	 * Raw list of LicenseDescription entries that presented licenses are matched against.
	 */
	private ArrayList licensePool = new ArrayList();
	private LicenseDescription serverlic;
	private boolean isCenter = false;
	
	public LicenseDescription getServerLic(){
		return this.serverlic;
	}   

	public LicensePool(String rootPath,boolean isCenter) {
		this.isCenter = isCenter;
		FileList list = new FileList();
		ArrayList listfiles = list.findFileList(rootPath + "/lic","*.lic");
		int size = listfiles.size();
		License license = new License();
		LicenseDescription ld;
		String str;
		for(int i=0; i < size; i++){
			str = (String)listfiles.get(i);
			try {
				ld = license.RegistryLicense(rootPath + "/lic/" +str);
				if(ld != null){
					// Center mode keeps a Center license as serverlic and pools Server licenses,
					// dropping other types; otherwise a Server license becomes serverlic and every
					// other type is pooled. A later matching file replaces serverlic.
					if(this.isCenter){
						if(ld.licType==LicenseDescription.Center)
							serverlic = ld;
						else if(ld.licType==LicenseDescription.Server)
							licensePool.add(ld);
					}else{
						if(ld.licType==LicenseDescription.Server){
							serverlic = ld;
						}else{
							licensePool.add(ld);
						}						
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stamps hostAddr on the first pooled entry whose key matches, not on ld.
	 */
	public boolean allowLicense(LicenseDescription ld,String hostAddr){ 
		int size = licensePool.size();
		for (int i = 0; i < size; i++) {
			LicenseDescription r = (LicenseDescription)licensePool.get(i);
			if (r.compare(ld) ){
				r.lastHostAddr = hostAddr;
				return true;
			}
		}		
		return false;
	}
	
	public boolean isValidLicense(LicenseDescription ld) {
		String ymd  = YMDHMS.currentTimeYMD10();
		if(ld == null){
			return false;
		}
		if(ld.limitTime== null || ld.serviceTime== null){
			ld.invalidMessage = "라이센스 시간 정보 오류";
			return false;
		}
		// Dates compare as strings, so both must share the layout of currentTimeYMD10; the license
		// still passes on its limit day and on its service start day.
		if(ymd.compareTo(ld.limitTime)>0){ 
			ld.invalidMessage = "라이센스 기간 오류";
			return false;
		}
		if(ymd.compareTo(ld.serviceTime)<0){
			ld.invalidMessage = "서비스 기간 오류";
			return false;
		}
		int size = licensePool.size();
		for (int i = 0; i < size; i++) {
			LicenseDescription r = (LicenseDescription)licensePool.get(i);
			if (r.compare(ld) ){
				return true;
			}
		}
		ld.invalidMessage = "라이센스 오류";
		return false;
	}
	
	
}
