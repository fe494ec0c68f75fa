package valsaza.interfaces;

public interface ValueInterface {
	//wird als Interface für andere Interfaces benutzt
}
