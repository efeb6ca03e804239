package com.qualator.global.http.bean;

/**
 * Result of one request: a data type from MuslimPrayerHttpConstant, the parsed entity (only on
 * success) and an error message.
 */
public class MuslimPrayerDataHull<T extends MuslimPrayerBaseBean> {
	private int dataType;
	private T dataEntity;
	private String errorMsg;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public T getDataEntity() {
		return dataEntity;
	}

	public void setDataEntity(T dataEntity) {
		this.dataEntity = dataEntity;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
