/*
 * Implements GL10 through a dynamic proxy whose every call lands in invoke. A few calls are
 * recorded into lists (bound texture names, draw modes and first-vertex alphas) that tests read
 * back after rendering, and count tallies one value in such a list.
 */
package com.raldalor.thor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the GPU, a device: it names textures as a driver does and records what is bound,
 * drawn and coloured. It renders nothing.
 */
final class GLStandIn implements InvocationHandler {
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	final List<Integer> bound = new ArrayList<Integer>();
	final List<Integer> drawModes = new ArrayList<Integer>();
	final List<Float> vertexAlphas = new ArrayList<Float>();
	/**
	 * Names start at 1, as OpenGL keeps 0 for the default texture; a fresh instance asked for two
	 * names yields 1, then 2.
	 */
	private int nextName = 1;

	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures":
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				names[(Integer) args[2] + i] = nextName++;
			break;
		case "glBindTexture":
			bound.add((Integer) args[1]);
			break;
		case "glDrawArrays":
			drawModes.add((Integer) args[0]);
			break;
		case "glColorPointer":
			// The fourth argument is the colour buffer; get(3) reads its fourth float, the first
			// vertex's alpha when colours are RGBA, without moving the buffer position.
			vertexAlphas.add(((FloatBuffer) args[3]).get(3));
			break;
		}
		Class<?> type = method.getReturnType();
		// Every other call does nothing; returning 0 or false keeps the proxy from unboxing null
		// into an int or boolean return.
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}

	int count(List<Integer> calls, int value) {
		int n = 0;
		for (int call : calls)
			if (call == value)
				n++;
		return n;
	}
}
