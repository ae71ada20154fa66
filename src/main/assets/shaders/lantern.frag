#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;
uniform sampler2D u_texture;
// 0 at night, 1 at midday
uniform float u_sun;
// the player's tile and the world's size, in tiles
uniform vec2 u_player;
uniform vec2 u_worldSize;
// 1 while a lit lantern is held
uniform float u_lantern;

void main() {
	vec4 color = texture2D(u_texture, v_texCoords);
	float dist = distance(v_texCoords * u_worldSize, u_player + 0.5);
	float radius = mix(1.5, 4.0, u_lantern);
	float glow = 1.0 - smoothstep(radius * 0.5, radius, dist);
	// the world image is already tinted dark at night, so the light brightens it up to 2.5 times
	float light = max(u_sun, glow * mix(2.5, 1.0, u_sun));
	gl_FragColor = vec4(color.rgb * light, 1.0);
}
