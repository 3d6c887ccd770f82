/*
 * Its single enum constant carries display text, which toString returns instead of the constant
 * name.
 */
package com.sellatec.smartorder.utils;

/**
 * 枚举定义
 */
public class EnumUtils {

	/**
	 * 订单来源类型，toString()为订单operator_type的文字
	 */
	public enum OrdreOriginTypeEnum {
		/** 客户下单 */
		Custom("客户");

		private String text;

		private OrdreOriginTypeEnum(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
