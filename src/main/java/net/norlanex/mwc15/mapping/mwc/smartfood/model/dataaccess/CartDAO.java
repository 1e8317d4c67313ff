/*
 * Stores a cart Order as Java-serialized bytes under the key "smartFoodCart", and reads it back
 * the same way. The bytes are Base64-encoded with NO_WRAP and passed to the configuration BO's
 * setSensibleData. retrieveCart reverses the chain: fetch the string, decode it, then deserialize
 * it. Failures are swallowed: a failed write only prints a stack trace, and any failed read
 * returns null.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;

/**
 * Save the cart on persistence.
 * 
 */
public class CartDAO {

	/**
	 * Persist the Cart on persistence.
	 * @param cart
	 * @param ctx
	 */
	public void persistCart(Context ctx, Order cart) {
		// cartToBytes returns null when serialization throws, and that null is then handed to the
		// encoder inside this try.
		byte[] bytesCart = cartToBytes(cart);
		try {

			FrontController.getInstance().getConfigurationBO()
					.setSensibleData(ctx, "smartFoodCart",
							Base64.encodeToString(bytesCart, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read the Cart from persistence.
	 * @param ctx
	 * @return Order - The persisted order
	 */
	public Order retrieveCart(Context ctx) {
		Order cart = null;
		byte[] bytesCart;
		try {
			String encodedzedBytesCart = FrontController.getInstance()
					.getConfigurationBO().getSensibleData(ctx, "smartFoodCart");

			bytesCart = Base64.decode(encodedzedBytesCart, Base64.NO_WRAP);
		} catch (Exception e2) {
			// A missing or undecodable stored string returns null, so callers see "no cart" rather
			// than an exception.
			return cart;
		}
		cart = bytesToCart(bytesCart);
		return cart;
	}

	private byte[] cartToBytes(Order cart) {
		byte[] bytesCart = null;
		try {
			// Serialize Cart
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(cart);
			// The flush pushes any object data still buffered in the ObjectOutputStream into bos
			// before toByteArray copies it.
			os.flush();
			bytesCart = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytesCart;
	}

	private Order bytesToCart(byte[] bytesCart) {
		Order cart = null;
		try {
			// Deserialize Cart
			ByteArrayInputStream bis = new ByteArrayInputStream(bytesCart);
			ObjectInputStream is = new ObjectInputStream(bis);
			// The stored object must deserialize to an Order; a failed read or a failed cast is
			// ignored and leaves cart null.
			cart = (Order) is.readObject();
		} catch (Exception e) {
		}
		return cart;
	}
}
