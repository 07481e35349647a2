// Stand-in for the IxleDex engine, which is not available: a placeholder model, named after its file, holding a transform, flags and the animations its reader settings name; no geometry.
package com.ixledex.model;

import com.ixledex.animation.Animation;
import com.ixledex.material.Material;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Transform;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.opengl.IGL;
import com.ixledex.util.Array;
import com.ixledex.visibility.ICullableNode;
import com.ixledex.visibility.IVolume;

import java.util.List;

public class Model implements ICullableNode {
	public String name;
	public AssetManager assets;
	public Skeleton skeleton;

	final Transform transform = new Transform();
	private final Array<Model> childs = new Array<>();
	private final Array<Animation> animations = new Array<>();
	private final Array<Material> materials = new Array<>();
	private AnimationContext animationContext = new AnimationContext();
	private boolean visible = true;
	private boolean culled;
	private boolean drawBoundingVolume;
	private boolean cullBackFace = true;
	private boolean cullBackFaceChilds = true;

	public Model(String name, AssetManager assets, List<Animation> animations) {
		this.name = name;
		this.assets = assets;
		if (animations != null)
			this.animations.addAll(animations);
	}

	final void copyContent(Model src) {
		name = src.name;
		assets = src.assets;
		skeleton = src.skeleton;
		childs.set(src.childs);
		animations.set(src.animations);
		materials.set(src.materials);
		animationContext = new AnimationContext();
		cullBackFace = src.cullBackFace;
		cullBackFaceChilds = src.cullBackFaceChilds;
	}

	public void update(long timePassedMs) {
		animationContext.advance(timePassedMs);
	}

	public void destroy(IGL gl) {
	}

	public void transform(Transform t) {
		transform.set(t);
	}

	public void setTransform(Transform t) {
		transform.set(t);
	}

	public void restartAnimations() {
		animationContext.restart();
	}

	public AnimationContext getAnimationContext() {
		return animationContext;
	}

	public Animation getAnimation(int index) {
		return animations.get(index);
	}

	public int getNumAnimations() {
		return animations.size();
	}

	public int getAnimationIndex(Animation animation) {
		return animations.indexOf(animation);
	}

	public Array<Model> getChilds() {
		return childs;
	}

	public Material getMaterial(int index) {
		return materials.get(index);
	}

	public int getNumMaterials() {
		return materials.size();
	}

	public void setCullBackFace(boolean cullBackFace, boolean childs) {
		this.cullBackFace = cullBackFace;
		this.cullBackFaceChilds = childs;
	}

	public void setDrawBoundingVolume(boolean drawBoundingVolume) {
		this.drawBoundingVolume = drawBoundingVolume;
	}

	@Override
	public Iterable<? extends ICullableNode> getCullableNodes() {
		return childs;
	}

	@Override
	public IVolume<?> getVolume(int bvOptions) {
		return null;
	}

	@Override
	public Mat4x4 getMatrix(Mat4x4 dst) {
		return transform.getMatrix(dst);
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isCulled() {
		return culled;
	}

	@Override
	public void setCulled(boolean culled) {
		this.culled = culled;
	}
}
