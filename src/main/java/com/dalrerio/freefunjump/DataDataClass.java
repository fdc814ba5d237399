/*
 * Holds the code, result and requestid strings read from a JSON object; each stays null when its
 * key is missing or JSON null.
 */
package com.dalrerio.freefunjump;

import org.json.JSONObject;

class DataDataClass {
	public String code;
	public String result;
	public String requestid;
	
	public DataDataClass(JSONObject jsnObj)
	{
		
		// An exception from any read is swallowed, so that field and later ones stay null.
		try {
	 		if(jsnObj.isNull("code") == false)
	        {
	        	code = jsnObj.getString("code");  
	        }
		
		
			if(jsnObj.isNull("result") == false)
	        {
	        	result = jsnObj.getString("result");          
	         }
			if(jsnObj.isNull("requestid") == false)
	        {
	        	requestid = jsnObj.getString("requestid");          
	         }
		} catch (Exception e) {
		}
		
	}

}
