package com.altalix.goodlawyer.msghander.message.account;

/**费用查询返回消息定义
 */
public class AccountPriceSelectResponse {
	
	private String returnCode;
	
	private String msg;
	
	/**
	 * Null until setPriceMsg is called, so readers of getPriceMsg must handle a missing price
	 * block.
	 */
	private PriceMsg priceMsg = null;
	/**
	 * @return the returnCode
	 */
	public String getReturnCode() {
		return returnCode;
	}
	/**
	 * @param returnCode the returnCode to set
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @return the priceMsg
	 */
	public PriceMsg getPriceMsg() {
		return priceMsg;
	}
	/**
	 * @param priceMsg the priceMsg to set
	 */
	public void setPriceMsg(PriceMsg priceMsg) {
		this.priceMsg = priceMsg;
	}

	/**
	 * A non-static inner class: each PriceMsg holds a reference to an outer response and is
	 * created as response.new PriceMsg(), never with a plain new from outside.
	 */
	public class PriceMsg{
		
		/**
		 * Prices are floats, so amounts are stored to about seven significant digits.
		 */
		private float textPrice;
		
		private float phonePrice;
		
		private float personnalLawyerPrice;
		
		/**
		 * The three flags are ints paired with the three prices; an unset flag reads as 0.
		 */
		private int textFlag;
		
		private int phoneFlag;

		private int personnalLawyerFlag;

		/**
		 * @return the textPrice
		 */
		public float getTextPrice() {
			return textPrice;
		}

		/**
		 * @param textPrice the textPrice to set
		 */
		public void setTextPrice(float textPrice) {
			this.textPrice = textPrice;
		}

		/**
		 * @return the phonePrice
		 */
		public float getPhonePrice() {
			return phonePrice;
		}

		/**
		 * @param phonePrice the phonePrice to set
		 */
		public void setPhonePrice(float phonePrice) {
			this.phonePrice = phonePrice;
		}

		/**
		 * @return the personnalLawyerPrice
		 */
		public float getPersonnalLawyerPrice() {
			return personnalLawyerPrice;
		}

		/**
		 * @param personnalLawyerPrice the personnalLawyerPrice to set
		 */
		public void setPersonnalLawyerPrice(float personnalLawyerPrice) {
			this.personnalLawyerPrice = personnalLawyerPrice;
		}

		/**
		 * @return the textFlag
		 */
		public int getTextFlag() {
			return textFlag;
		}

		/**
		 * @param textFlag the textFlag to set
		 */
		public void setTextFlag(int textFlag) {
			this.textFlag = textFlag;
		}

		/**
		 * @return the phoneFlag
		 */
		public int getPhoneFlag() {
			return phoneFlag;
		}

		/**
		 * @param phoneFlag the phoneFlag to set
		 */
		public void setPhoneFlag(int phoneFlag) {
			this.phoneFlag = phoneFlag;
		}

		/**
		 * @return the personnalLawyerFlag
		 */
		public int getPersonnalLawyerFlag() {
			return personnalLawyerFlag;
		}

		/**
		 * @param personnalLawyerFlag the personnalLawyerFlag to set
		 */
		public void setPersonnalLawyerFlag(int personnalLawyerFlag) {
			this.personnalLawyerFlag = personnalLawyerFlag;
		}
	}
	
}
