// Stand-in for the IxleDex engine, which is not available: a named shader uniform holding its value.
package com.ixledex.shader;

public class ShaderUniform<T> {
	public enum BuiltIn {
		modelviewProjMatrix, normalMatrix, time
	}

	private final String name;
	private final ShaderType type;
	private T value;

	public ShaderUniform(String name, ShaderType type) {
		this.name = name;
		this.type = type;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public void updateValue(T value) {
		this.value = value;
	}
}
