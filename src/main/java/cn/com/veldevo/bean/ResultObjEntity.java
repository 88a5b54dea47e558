/*
 * Two-level bean that mirrors the nested result object of an API reply. Callers read
 * getResult().getResultCode() and getMessage() after parsing, and result stays null when the reply
 * has no "result" key.
 */
package cn.com.veldevo.bean;

/**
 * 接口返回的结果，由fastjson从{"result":{"resultCode":1,"message":"…"}}解析
 */
public class ResultObjEntity {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * 结果码（1为成功）与提示信息
	 */
	public static class Result {

		/**
		 * Stays 0 when the key is absent, which is not the success value 1.
		 */
		private int resultCode;
		private String message;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
