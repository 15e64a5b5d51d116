/*
 * Scores a questionnaire held in Test_EnInfo and returns a result label chosen from fixed strings.
 * calculateTest adds two score sets field by field, and getTesetREsult picks a label according to
 * s_page_index. Page 1 runs a fixed cascade of threshold checks, then falls through to A1_Other
 * and then A1_PingHe. Page 2 defers to A2_XueYi and page 3 to A3_TeBin. When no rule yields a
 * label, getTesetREsult returns the same label as the first page-1 check.
 */
package com.meldatro.andr.lib.data;

import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class TestDataManager {
	private  static TestDataManager instance = null;
	public static TestDataManager getInstanct() {
		if (instance == null) {
			instance = new TestDataManager();
		}
		return instance;
	}
	private TestDataManager() {
	}
	public Test_EnInfo calculateTest(Test_EnInfo MatestInfo, Test_EnInfo subInfo){
		Test_EnInfo newEnInfo=new Test_EnInfo();
		// Each of the nine scores is the sum of the two inputs, with 0 passed as the default to
		// getIntFromInteger; for instance, s_guomin values 2 and 4 give 6. Other fields, such as
		// s_page_index, are not set on the result.
		newEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_guomin(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_guomin(),0));
		newEnInfo.setS_pinghe(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_pinghe(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_pinghe(),0));
		newEnInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_qixu(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_qixu(),0));
		newEnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_shire(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_shire(),0));
		newEnInfo.setS_tanshi(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_tanshi(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_tanshi(),0));
		newEnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_xueyi(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_xueyi(),0));
		newEnInfo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_yangxu(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_yangxu(),0));
		newEnInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_yinxu(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_yinxu(),0));
		newEnInfo.setS_qiyi(IntUtil.getInstance().getIntFromInteger(MatestInfo.getS_qiyi(),0)+IntUtil.getInstance().getIntFromInteger(subInfo.getS_qiyi(),0));	
		
		return newEnInfo;
	}

	/*
	 * 倾向体质：得分在3到5之间
	 */
	String A1_PingHe(Test_EnInfo test_EnInfo){
		// Checks six scores in a fixed order and returns the label for the first one from 3 to 5
		// inclusive, or "" when none falls in that range; with s_qiyi 4 and s_yangxu 5, s_qiyi
		// wins because it is tested first.
		String reString="";
		if(6>test_EnInfo.getS_qixu()&&test_EnInfo.getS_qixu()>=3){
			reString="\u6c14\u865a\u503e\u5411\u4f53\u8d28";
		}else
		if(6>test_EnInfo.getS_qiyi()&&test_EnInfo.getS_qiyi()>=3){
			reString="\u6c14\u90c1\u503e\u5411\u4f53\u8d28";
		}else
		if(6>test_EnInfo.getS_shire()&&test_EnInfo.getS_shire()>=3){
			reString="\u6e7f\u70ed\u503e\u5411\u4f53\u8d28";
		}else
		if(6>test_EnInfo.getS_tanshi()&&test_EnInfo.getS_tanshi()>=3){
			reString="\u75f0\u6e7f\u503e\u5411\u4f53\u8d28";
		}else
		if(6>test_EnInfo.getS_yangxu()&&test_EnInfo.getS_yangxu()>=3){
			reString="\u9633\u865a\u503e\u5411\u4f53\u8d28";
		}else
		if(6>test_EnInfo.getS_yinxu()&&test_EnInfo.getS_yinxu()>=3){
			reString="\u9634\u865a\u503e\u5411\u4f53\u8d28";
		}
		
		
		return reString;
	}
	/*
	 * 		复合体质
	 */
	String A1_Other(Test_EnInfo test_EnInfo){
		// Returns the label when pinghe and the six scores qixu, qiyi, shire, tanshi, yangxu and
		// yinxu are all below 3, or when at least two of those six reach 3; otherwise it returns
		// "". For example, s_qixu 4 and s_shire 3 give a count of 2 and so the label.
		String reString="";
		
		if(test_EnInfo.getS_pinghe()<3 &&
				test_EnInfo.getS_qixu()<3 &&
				test_EnInfo.getS_qiyi()<3 &&
				test_EnInfo.getS_shire()<3 &&
		test_EnInfo.getS_tanshi()<3 &&
			test_EnInfo.getS_yangxu()<3 &&
		test_EnInfo.getS_yinxu()<3 	){
			reString="\u590d\u5408\u4f53\u8d28";
		}else{
			Integer flag=0;
			if(test_EnInfo.getS_qixu()>=3) {flag++;}
			if(test_EnInfo.getS_qiyi()>=3) {flag++;}
			if(test_EnInfo.getS_shire()>=3) {flag++;}
			if(test_EnInfo.getS_tanshi()>=3) {flag++;}
			if(test_EnInfo.getS_yangxu()>=3) {flag++;}
			if(test_EnInfo.getS_yinxu()>=3) {flag++;}
			if(flag>=2){
				reString="\u590d\u5408\u4f53\u8d28";
			}
		}
		
		
		return reString;
	}
	
	public   String getTesetREsult(Test_EnInfo test_EnInfo){
		String  reString="";
		// s_guomin and s_xueyi take part only in this first check; their own grading is reached
		// through page indexes 3 and 2.
		if(test_EnInfo.getS_page_index()==1){
			/////初步筛选 明显的非平和质
			if(test_EnInfo.getS_pinghe()>=5
					&&test_EnInfo.getS_guomin()<3
					&&test_EnInfo.getS_qixu()<3
					&&test_EnInfo.getS_qiyi()<3 
					&&test_EnInfo.getS_shire()<3
					&&test_EnInfo.getS_tanshi()<3 
					&&test_EnInfo.getS_xueyi()<3
					&&test_EnInfo.getS_yangxu()<3
					&&test_EnInfo.getS_yinxu()<3
			){
				reString="\u5e73\u548c\u4f53\u8d28";
			}else
			if(test_EnInfo.getS_qixu()>=6){
				reString="\u6c14\u865a\u4f53\u8d28";
			}else if(test_EnInfo.getS_qiyi()>=6){
				reString="\u6c14\u90c1\u4f53\u8d28";	
			}else if(test_EnInfo.getS_shire()>=6){
				reString="\u6e7f\u70ed\u4f53\u8d28";
			}else if(test_EnInfo.getS_yinxu()>=6){
				reString="\u9634\u865a\u4f53\u8d28";
			}else if(test_EnInfo.getS_tanshi()>=6){
				reString="\u75f0\u6e7f\u4f53\u8d28";
			}else if(test_EnInfo.getS_yangxu()>=6){
				reString="\u9633\u865a\u4f53\u8d28";
			} 
			if(reString.length()>0){
				return reString;
			}
			//复合体质
			reString=A1_Other(test_EnInfo);
			if(reString.length()>0){
				return reString;
			}
			//倾向体质
			reString=A1_PingHe(test_EnInfo);
			 if(reString.length()>0){
				 return reString;
			 }
		}else if(test_EnInfo.getS_page_index()==2){
			reString=A2_XueYi(test_EnInfo);
			if(reString.length()>0){
				return reString;
			}
		}else if(test_EnInfo.getS_page_index()==3){
			reString=A3_TeBin(test_EnInfo);
			if(reString.length()>0){
				return reString;
			}
		}
		
		// Reached when page 1 finds no label or when s_page_index is not 1, 2 or 3; the result is
		// then the same label as the first page-1 check.
		if(reString.length()==0){
			reString="\u5e73\u548c\u4f53\u8d28";
		}
		return reString;
		
	}
	
	/*
	 * 血瘀体质
	 */
	public String A2_XueYi(Test_EnInfo test_EnInfo){
		String reString="";
		// Every branch assigns a non-empty label, so page 2 never reaches the default. The bands
		// are 10 or more, 6 to 9, 3 to 5, and everything below 3, including negative values; for
		// example, s_xueyi 7 gives the second label.
		if(test_EnInfo.getS_xueyi()>=10){
			
			reString="\u4e25\u91cd\u8840\u7600\u4f53\u8d28";
		}else if(test_EnInfo.getS_xueyi()>=6  &&test_EnInfo.getS_xueyi()<10){
			reString="\u8840\u7600\u4f53\u8d28";
		}else if(test_EnInfo.getS_xueyi()>=3&&test_EnInfo.getS_xueyi()<6){
			reString="\u8840\u7600\u503e\u5411\u4f53\u8d28";
		}else{
			reString="\u8f7b\u5fae\u8840\u7600\u503e\u5411\u4f53\u8d28";
		}
		
		return reString;
	}
	/*
	 * 特禀体质
	 */
	public String A3_TeBin(Test_EnInfo test_EnInfo){
		
		String reString="";
		// Applies the same four bands as A2_XueYi to s_guomin: 10 or more, 6 to 9, 3 to 5, and
		// below 3. For example, s_guomin 3 takes the third branch.
		if(test_EnInfo.getS_guomin()>=10){
			
			reString="\u4e25\u91cd\u7279\u7980\u4f53\u8d28";
		}else if(test_EnInfo.getS_guomin()>=6&&test_EnInfo.getS_guomin()<10){
			reString="\u7279\u7980\u4f53\u8d28";
		}else if(test_EnInfo.getS_guomin()>=3&&test_EnInfo.getS_guomin()<6){
			reString="\u7279\u7980\u503e\u5411\u4f53\u8d28";
		}else{
			reString="\u8f7b\u5fae\u7279\u7980\u503e\u5411\u4f53\u8d28";
		}
		
		return reString;
	
	}
	
	
}
