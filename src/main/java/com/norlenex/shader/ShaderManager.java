/*
 * Compiles vertex and fragment shader pairs from files under one folder and keeps them by name,
 * beside frame buffers kept by name. A caller picks a shader with begin, sets uniforms, may draw a
 * buffer's texture across the screen with renderFB, then calls end; beginFB and endFB bracket
 * drawing into a buffer. The uniform setters and renderFB act on the shader chosen by the last
 * begin, so one must be active.
 */
package com.norlenex.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Keeps named shaders, compiled from files under one folder, and named frame buffers. A frame
 * buffer is drawn over the whole screen through the current shader by renderFB.
 */
public class ShaderManager {
	protected String dir;
	protected AssetManager am;
	protected ObjectMap<String, ShaderProgram> shaders = new ObjectMap<String, ShaderProgram>();
	/**
	 * File names for each shader, kept so that reload can compile each one again.
	 */
	protected ObjectMap<String, String[]> shaderFiles = new ObjectMap<String, String[]>();
	protected ObjectMap<String, FrameBuffer> frameBuffers = new ObjectMap<String, FrameBuffer>();
	protected ShaderProgram current;
	protected FrameBuffer currentFB;
	protected Mesh screenQuad;

	public ShaderManager(String dir, AssetManager am) {
		this.dir = dir;
		this.am = am;
	}

	public void add(String name, String vertexFile, String fragmentFile) {
		shaderFiles.put(name, new String[] { vertexFile, fragmentFile });
		compile(name);
	}

	/**
	 * Compiles every added shader again from its files. A shader that no longer compiles keeps its
	 * last working program.
	 */
	public void reload() {
		for (String name : shaderFiles.keys()) {
			compile(name);
		}
	}

	/**
	 * A failing program is logged and disposed, and the map is left as it was. Only a good program
	 * replaces and disposes the stored one, so a name whose first compile failed has no program
	 * until a reload succeeds.
	 */
	protected void compile(String name) {
		String[] files = shaderFiles.get(name);
		ShaderProgram program = new ShaderProgram(Gdx.files.internal(dir + "/" + files[0]),
				Gdx.files.internal(dir + "/" + files[1]));
		if (!program.isCompiled()) {
			Gdx.app.error("ShaderManager", "Shader '" + name + "' does not compile:\n" + program.getLog());
			program.dispose();
			return;
		}
		ShaderProgram old = shaders.put(name, program);
		if (old != null) {
			old.dispose();
		}
	}

	public FrameBuffer createFB(String name, int width, int height) {
		FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		// Replacing a name disposes the old buffer, and with it any texture taken from that buffer
		// earlier.
		FrameBuffer old = frameBuffers.put(name, fb);
		if (old != null) {
			old.dispose();
		}
		return fb;
	}

	public FrameBuffer createFB(String name) {
		return createFB(name, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public Texture getFBTexture(String name) {
		return frameBuffers.get(name).getColorBufferTexture();
	}

	public void beginFB(String name) {
		currentFB = frameBuffers.get(name);
		currentFB.begin();
	}

	public void endFB() {
		currentFB.end();
		currentFB = null;
	}

	public void begin(String name) {
		current = shaders.get(name);
		current.begin();
	}

	public void end() {
		current.end();
		current = null;
	}

	public void setUniformf(String name, float x, float y) {
		current.setUniformf(name, x, y);
	}

	public void setUniformf(String name, float value) {
		current.setUniformf(name, value);
	}

	/**
	 * Draws the frame buffer's texture over the whole screen, texture unit 0 as u_texture.
	 */
	public void renderFB(String name) {
		if (screenQuad == null) {
			screenQuad = new Mesh(true, 4, 0, new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
					new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
			// Four clip-space corners, each with its texture coordinate, e.g. (-1,-1) with (0,0)
			// and (1,1) with (1,1); drawn as a triangle fan they cover the whole viewport.
			screenQuad.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
		}
		getFBTexture(name).bind(0);
		current.setUniformi("u_texture", 0);
		// Blending is switched off so the buffer's pixels replace what lies below; it is left off
		// afterwards.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		screenQuad.render(current, GL20.GL_TRIANGLE_FAN);
	}
}
