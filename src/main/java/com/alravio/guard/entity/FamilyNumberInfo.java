/*
 * Holds one family contact, every field a plain string. Nothing here checks tel;
 * VerificationHelp.verifyTelephone is the separate check for a valid number.
 */
package com.alravio.guard.entity;

import java.io.Serializable;

/**
 * 亲情号码：称呼、电话及服务器上的id
 */
public class FamilyNumberInfo implements Serializable {
	private String relationShip;
	private String tel;
	private String id;

	public String getRelationShip() {
		return relationShip;
	}
	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
