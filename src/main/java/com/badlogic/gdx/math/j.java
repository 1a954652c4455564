package com.badlogic.gdx.math;

import java.io.Serializable;

/**
 * A mutable 3D vector.
 */
public final class j implements Serializable {

	/** a temporary variable for operations **/
	public final static j d = new j();
	/** a temporary variable for operations **/
	public final static j e = new j();
	/** a temporary variable for operations **/
	public final static j f = new j();

	/** The x-component of this vector **/
	public float a;
	/** The y-component of this vector **/
	public float b;
	/** The z-component of this vector **/
	public float c;

	/** Constructs a vector at (0,0,0) */
	public j () {
	}

	/** Constructs a vector with the given components
	 * @param x The x-component
	 * @param y The y-component
	 * @param z The z-component */
	public j (final float x, final float y, final float z) {
		this.a(x, y, z);
	}

	/** Sets the components of this vector
	 * @return This vector for chaining */
	public final j a (final float a, final float b, final float c) {
		this.a = a;
		this.b = b;
		this.c = c;
		return this;
	}

	/** Sets the components from the given vector
	 * @return This vector for chaining */
	public final j a (final j vector) {
		return this.a(vector.a, vector.b, vector.c);
	}

	private final static Matrix4 k = new Matrix4();

	/** Transforms this vector with the given matrix and divides by the resulting w, returns this vector for chaining.
	 * @param matrix The matrix */
	public final j a (final Matrix4 matrix) {
		final float[] l_mat = matrix.val;
		// The matrix is read column-major, so indices 3, 7, 11 and 15 form the bottom row that
		// gives w. An identity matrix gives w = 1 and leaves the vector as it was. A w of zero
		// gives infinite or NaN components, since nothing checks for it.
		final float w = this.a * l_mat[3] + this.b * l_mat[7] + this.c * l_mat[11] + l_mat[15];
		return this.a((this.a * l_mat[0] + this.b * l_mat[4] + this.c * l_mat[8] + l_mat[12]) / w, (this.a * l_mat[1] + this.b
			* l_mat[5] + this.c * l_mat[9] + l_mat[13]) / w, (this.a * l_mat[2] + this.b * l_mat[6] + this.c * l_mat[10] + l_mat[14]) / w);
	}

	/** @return this vector copied into the first temporary vector */
	public final j a () {
		return d.a(this);
	}

	/** @return this vector copied into the second temporary vector */
	public final j b () {
		return e.a(this);
	}

	/** Adds the given vector to this one
	 * @param vector The vector
	 * @return This vector for chaining */
	public final j b (final j vector) {
		return this.a(vector.a + this.a, vector.b + this.b, vector.c + this.c);
	}

	/** Subtracts the other vector from this vector.
	 * @param vector The other vector */
	public final j c (final j vector) {
		return this.a(this.a - vector.a, this.b - vector.b, this.c - vector.c);
	}

	public final j a (final float scalar) {
		return this.a(this.a * scalar, this.b * scalar, this.c * scalar);
	}

	public final float d (final j vector) {
		return this.a * vector.a + this.b * vector.b + this.c * vector.c;
	}

	/**
	 * This is a cross product that overwrites this vector. For example, (1,0,0) crossed with
	 * (0,1,0) gives (0,0,1).
	 */
	public final j e (final j vector) {
		return this.a(this.b * vector.c - this.c * vector.b, this.c * vector.a - this.a * vector.c, this.a * vector.b - this.b
			* vector.a);
	}

	/**
	 * Scales this vector to unit length, e.g. (3,0,4) has length 5 and becomes (0.6,0,0.8). A zero
	 * vector is returned unchanged instead of dividing by zero.
	 */
	public final j c () {
		final float len = (float)Math.sqrt(this.a * this.a + this.b * this.b + this.c * this.c);
		if (len != 0) return this.a(1 / len);
		return this;
	}

	@Override
	public final int hashCode () {
		final int prime = 31;
		int result = 1;
		// Hashing uses the same bit patterns that equals compares, so equal vectors always hash
		// alike.
		result = prime * result + Float.floatToIntBits(a);
		result = prime * result + Float.floatToIntBits(b);
		result = prime * result + Float.floatToIntBits(c);
		return result;
	}

	@Override
	public final boolean equals (final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final j other = (j)obj;
		// Comparing bits makes NaN equal to NaN, while 0.0 and -0.0 count as different.
		if (Float.floatToIntBits(a) != Float.floatToIntBits(other.a)) {
			return false;
		}
		if (Float.floatToIntBits(b) != Float.floatToIntBits(other.b)) {
			return false;
		}
		if (Float.floatToIntBits(c) != Float.floatToIntBits(other.c)) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString () {
		return a + "," + b + "," + c;
	}

	/**
	 * The reference is final but the components are not, so setting them changes the value for
	 * every user.
	 */
	public final static j g = new j(1, 0, 0);

	public final static j h = new j(0, 1, 0);

	public final static j i = new j(0, 0, 1);

	public final static j j = new j(0, 0, 0);

}
