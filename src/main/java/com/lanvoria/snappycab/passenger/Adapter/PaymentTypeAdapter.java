/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.lanvoria.snappycab.passenger.Adapter;

public class PaymentTypeAdapter {

}
