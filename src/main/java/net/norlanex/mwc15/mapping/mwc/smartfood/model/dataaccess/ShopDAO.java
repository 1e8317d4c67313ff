/*
 * Loads shops from the DorviTor engine and converts them into Shop model objects, either one shop
 * by id or the full list. Each method holds the shared "DORVITOR_LOCK" monitor, makes a fresh
 * one-count latch, and issues the engine call. It then blocks until a callback stores the result
 * in a field and sets the failure flag. The two methods keep separate fields, so their results
 * never overwrite each other. Failure or interruption returns null.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess;

import talmeria.core.shops.RetrieveShopsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;

/**
 * Gets information about shops from DorviTor.
 * 
 */
public class ShopDAO {

	/**
	 * State for retrieveShop only: its latch, failure flag and converted result.
	 */
	private CountDownLatch retrieveShopDoneSignal;
	private boolean retrieveShopNotPossible = false;
	private Shop shop;

	/**
	 * State for retrieveShops only: its latch, failure flag and converted list.
	 */
	private CountDownLatch retrieveShopsDoneSignal;
	private boolean retrieveShopsNotPossible = false;
	private List<Shop> shops;

	/**
	 * Get one shop with shopID  from DorviTor
	 * @param shopID
	 * @return Shop
	 */
	public Shop retrieveShop(int shopID) {
		synchronized ("DORVITOR_LOCK") {
			retrieveShopDoneSignal = new CountDownLatch(1);
			DorviTorHandler.getEngine().retrieveShop(shopID,
					new RetrieveShopsCallback() {

						@Override
						public void onRetrieveShopsOK(
								List<talmeria.core.shops.Shop> dorviTorShops) {
							// Since we are querying by idshop, we expect a
							// collection with 0 or 1 shop.
							retrieveShopNotPossible = false;
							// An empty result still counts as success with a null shop, so the
							// caller gets null both for an unknown id and for a failure.
							if (dorviTorShops.size() > 0) {
								talmeria.core.shops.Shop dorviTorShop = dorviTorShops
										.get(0);
								// The single-shop image is requested at 168x168, while the list
								// uses 200x150.
								shop = new Shop(dorviTorShop.idStore,
										dorviTorShop.name,
										dorviTorShop.description,
										dorviTorShop.phone, dorviTorShop.getImgUrl(
												168, 168),
										dorviTorShop.hallId, dorviTorShop.scheduleString, dorviTorShop.isWebOrder, dorviTorShop.type, dorviTorShop.category, dorviTorShop.latitude, dorviTorShop.longitude, dorviTorShop.altitude);
							} else {
								shop = null;
							}
							retrieveShopDoneSignal.countDown();
						}

						@Override
						public void onRetrieveShopsNotPossible() {
							retrieveShopNotPossible = true;
							retrieveShopDoneSignal.countDown();
						}
					});
			try {
				// The calling thread blocks until one of the callbacks counts down.
				retrieveShopDoneSignal.await();
				if (!retrieveShopNotPossible) {
					return shop;
				} else {
					return null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Get all Shops from DorviTor
	 * @return Shops
	 */
	public List<Shop> retrieveShops() {
		// Function that retrieves the shops from Dorvitor
		synchronized ("DORVITOR_LOCK") {
			retrieveShopsDoneSignal = new CountDownLatch(1);
			DorviTorHandler.getEngine().retrieveShops("",
					new RetrieveShopsCallback() {

						@Override
						public void onRetrieveShopsOK(
								List<talmeria.core.shops.Shop> dorviTorShops) {
							retrieveShopsNotPossible = false;
							// A new list is built on each success, so an empty engine result gives
							// an empty, non-null list, unlike a failure, which gives null.
							shops = new ArrayList<Shop>();
							for (int i = 0; i < dorviTorShops.size(); i++) {
								talmeria.core.shops.Shop dorviTorShop = dorviTorShops
										.get(i);
								shops.add(new Shop(dorviTorShop.idStore,
										dorviTorShop.name,
										dorviTorShop.description,
										dorviTorShop.phone, dorviTorShop.getImgUrl(
												200, 150),
										dorviTorShop.hallId, dorviTorShop.scheduleString, dorviTorShop.isWebOrder, dorviTorShop.type, dorviTorShop.category, dorviTorShop.latitude, dorviTorShop.longitude, dorviTorShop.altitude));
							}
							retrieveShopsDoneSignal.countDown();
						}

						@Override
						public void onRetrieveShopsNotPossible() {
							retrieveShopsNotPossible = true;
							retrieveShopsDoneSignal.countDown();
						}
					});
			try {
				retrieveShopsDoneSignal.await();
				// shops is only assigned by the success callback, so it is returned only when that
				// callback ran.
				if (!retrieveShopsNotPossible) {
					return shops;
				} else {
					return null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
