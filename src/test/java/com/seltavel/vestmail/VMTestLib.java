package com.seltavel.vestmail;

import com.seltavel.javarose.crypto.SGCrypto;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Begins behind the licence check, whose stand-in always refuses: loads the settings and the
 * resources as VMCipherImpl's constructor does, then allocates VMCipherLib and VMCipherImpl
 * without their constructors and sets the fields that the constructors would set.
 */
public class VMTestLib {

	public static VMCipherImpl open(String settingsPath) throws Exception {
		VMCipherConfig.setInstance(settingsPath);
		VMCipherResource.setInstance();
		VMVWResource.setInstance();

		Field aUnsafeField = Unsafe.class.getDeclaredField("theUnsafe");
		aUnsafeField.setAccessible(true);
		Unsafe aUnsafe = (Unsafe) aUnsafeField.get(null);

		VMCipherLib aLib = (VMCipherLib) aUnsafe.allocateInstance(VMCipherLib.class);
		set(aLib, "blockSize", 10240);
		set(aLib, "mode", "1");
		set(aLib, "mCharset", VMCipherConfig.getInstance().getCharset());
		SGCrypto.setOperationMode(1120);

		VMCipherImpl aImpl = (VMCipherImpl) aUnsafe.allocateInstance(VMCipherImpl.class);
		set(aImpl, "mLib", aLib);
		return aImpl;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field aField = target.getClass().getDeclaredField(name);
		aField.setAccessible(true);
		aField.set(target, value);
	}
}
