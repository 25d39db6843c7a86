package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Analytics v2's e-commerce transaction: what the builders were given. */
public class Transaction {

	final String id;
	final long revenue;
	final List<Item> items = new ArrayList<Item>();

	Transaction(String id, long revenue) {
		this.id = id;
		this.revenue = revenue;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public static class Builder {
		private final Transaction transaction;

		public Builder(String id, long revenue) {
			transaction = new Transaction(id, revenue);
		}

		public Builder setAffiliation(String affiliation) {
			return this;
		}

		public Builder setTotalTaxInMicros(long tax) {
			return this;
		}

		public Builder setShippingCostInMicros(long shipping) {
			return this;
		}

		public Transaction build() {
			return transaction;
		}
	}

	public static class Item {
		public static class Builder {
			private final Item item = new Item();

			public Builder(String sku, String name, long price, long quantity) {
			}

			public Builder setProductCategory(String category) {
				return this;
			}

			public Item build() {
				return item;
			}
		}
	}
}
