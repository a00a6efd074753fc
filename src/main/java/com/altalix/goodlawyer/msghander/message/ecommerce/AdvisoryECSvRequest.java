/*
 * One request shape serves three queries: the service list, a user's own services and the detail
 * of one service, chosen by whether userId and svUuid are set. It pages on two levels: start and
 * count over services, and userStart and userCount over each service's lawyers.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

/**
 * 电商服务查询的请求（服务列表、我的服务、服务详情）
 */
public class AdvisoryECSvRequest {
	/**
	 * userType is an int here, while the update-check request carries it as a string; both use 0
	 * for an ordinary user.
	 */
	private int userType;// 0-用户
	private String userId;// 设置时只查该用户已有的服务
	private int start;// 服务分页起点
	private int count;// 服务分页条数
	private String svUuid;// 设置时只查该服务
	private String lawyerUuid;// 服务的主律师
	private int userStart;// 服务律师分页起点
	private int userCount;// 服务律师分页条数

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSvUuid() {
		return svUuid;
	}

	public void setSvUuid(String svUuid) {
		this.svUuid = svUuid;
	}

	public String getLawyerUuid() {
		return lawyerUuid;
	}

	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
	}

	public int getUserStart() {
		return userStart;
	}

	public void setUserStart(int userStart) {
		this.userStart = userStart;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
