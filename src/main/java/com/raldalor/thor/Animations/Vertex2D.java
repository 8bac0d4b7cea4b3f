/*
 * A mutable 2D point with public coordinates. addVertex changes it in place, so every holder of a
 * shared instance sees the change, and isEqual compares the floats exactly.
 */
package com.raldalor.thor.Animations;

public class Vertex2D {
	public float x;
	public float y;
	
	public Vertex2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	Vertex2D(float UniformFillValue) {
		this.x = UniformFillValue;
		this.y = UniformFillValue;
	}
	
	float getX() {
		return this.x;
	}
	
	float getY() {
		return this.y;
	}
	
	void addVertex(Vertex2D vertex2d) {
		this.x += vertex2d.x;
		this.y += vertex2d.y;
	}

	boolean isEqual(Vertex2D vertex2d) {
		return this.x == vertex2d.x && this.y == vertex2d.y;
	}
}
