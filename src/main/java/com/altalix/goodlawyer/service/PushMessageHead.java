package com.altalix.goodlawyer.service;

/**
 * Client-sent codes reuse server values: CREATE_QUESTION equals PUSHMSG_00000000 and GRAB_QUESTION
 * equals PUSHMSG_00000100. A code is only meaningful together with its direction, so never match
 * both groups in one lookup.
 */
interface PushMessageHead {
	/**
	 * @describle 登陆返回为在线报价项
	 */
	String PUSHMSG_00000000 = "00000000";
	/**
	 * @describle 登陆返回为电话咨询项
	 */
	String PUSHMSG_00000100 = "00000100";
	/**
	 * @describle 登陆返回为图文咨询项
	 */
	String PUSHMSG_00020000 = "00020000";
	/**
	 * @describle 登陆返回为电话注册
	 */
	String PUSHMSG_00020100 = "00020100";
	/**
	 * @describle 登陆返回为核对项
	 */
	String PUSHMSG_00030000 = "00030000";
	/**
	 * @describle 登陆返回为入网帮助
	 */
	String PUSHMSG_00030100 = "00030100";
	/**
	 * @describle 登陆返回为广告
	 */
	String PUSHMSG_00040000 = "00040000";
	/**
	 * @describle 登陆返回为分类类型图片URL
	 */
	String PUSHMSG_00040100 = "00040100";
	
	/**
	 * @describle 后台发送创建咨询项
	 */
	String PUSHMSG_01100000 = "01100000";
	/**
	 * @describle 有新的图文咨询
	 */
	String PUSHMSG_01110000 = "01110000";
	/**
	 * @describle 后台发送创建在线报价
	 */
	String PUSHMSG_02200000 = "02200000";
	/**
	 * @describle 有新的在线报价
	 */
	String PUSHMSG_02210000 = "02210000";
	/**
	 * @describle 后台发送创建电话回呼
	 */
	String PUSHMSG_03100000 = "03100000";
	/**
	 * @describle 结束通话
	 */
	String PUSHMSG_03200000 = "03200000";
	/**
	 * @describle 后台发送用户留言
	 */
	String PUSHMSG_04000000 = "04000000";
	
	/**
	 * @describle 客户端发送的点击新建问题项
	 */
	String CREATE_QUESTION = "00000000";
	/**
	 * @describle 客户端发送的点击抢新项
	 */
	String GRAB_QUESTION = "00000100";
	/**
	 * @describle 客户端发送的关闭问题项
	 */
	String CLOSE_TEXT_QUESTION = "00010000";
	/**
	 * @describle 客户端发送的关闭电话问题项
	 */
	String CLOSE_PHONE_QUESTION = "00010100";
}
