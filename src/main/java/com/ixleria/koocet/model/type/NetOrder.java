/*
 * Holds one order record (product, price, payment, coupon, user and timestamp data) and lets
 * Android pass it between components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the fields in the same sequence, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.ixleria.koocet.model.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.koocet.utils.ParcelUtils;

public class NetOrder implements Parcelable{

	private String orderNo;        		// 订单编号
	private String orderTime;      		// 下单时间
	private String payTime;        		// 付款时间
	private String productName;    		// 商品名
	private String productId;      		// 商品标识
	private float price;            	// 商品价格
	private String status;              // 订单状态
	private String payType;        		// 支付类型，第三方标识
	private String couponCode;    		// 优惠券码
	private String userId;        		// 用户 id
	private String remark;         		// 订单备注

	private String createTime;			// 创建时间
	private String updateTime;			// 更新时间

	private int quantity;				// 购买数量

	/**
	 * price and quantity are primitives, so an order built here starts with 0 for both.
	 */
	public NetOrder(){
	}

	/**
	 * Reads must match writeToParcel's order and kinds exactly; a field added or moved on one side
	 * only shifts every later value.
	 */
	private NetOrder(Parcel in) {
		this.orderNo = ParcelUtils.readNullableString(in);
		this.orderTime = ParcelUtils.readNullableString(in);
		this.payTime = ParcelUtils.readNullableString(in);
		this.productName = ParcelUtils.readNullableString(in);
		this.productId = ParcelUtils.readNullableString(in);
		this.price = in.readFloat();
		this.status = ParcelUtils.readNullableString(in);
		this.payType = ParcelUtils.readNullableString(in);
		this.couponCode = ParcelUtils.readNullableString(in);
		this.userId = ParcelUtils.readNullableString(in);
		this.remark = ParcelUtils.readNullableString(in);
		// These two use Parcel's own readString and writeString, which carry null themselves,
		// instead of the ParcelUtils helpers; both sides must keep that pairing.
		this.createTime = in.readString();
		this.updateTime = in.readString();
		this.quantity = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeNullableString(dest, this.orderNo);
		ParcelUtils.writeNullableString(dest, this.orderTime);
		ParcelUtils.writeNullableString(dest, this.payTime);
		ParcelUtils.writeNullableString(dest, this.productName);
		ParcelUtils.writeNullableString(dest, this.productId);
		dest.writeFloat(this.price);
		ParcelUtils.writeNullableString(dest, this.status);
		ParcelUtils.writeNullableString(dest, this.payType);
		ParcelUtils.writeNullableString(dest, this.couponCode);
		ParcelUtils.writeNullableString(dest, this.userId);
		ParcelUtils.writeNullableString(dest, this.remark);
		dest.writeString(this.createTime);
		dest.writeString(this.updateTime);
		dest.writeInt(this.quantity);
	}

	/**
	 * Android finds this static field by the name CREATOR when unparcelling NetOrder.
	 */
	public static final Creator<NetOrder> CREATOR = new Creator<NetOrder>(){

		@Override
		public NetOrder createFromParcel(Parcel parcel) {
			return new NetOrder(parcel);
		}

		@Override
		public NetOrder[] newArray(int size) {
			return new NetOrder[size];
		}
	};
}
