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
	gl_FragColor = vec4(color.rgb * clamp(u_sun + glow, 0.0, 1.0), 1.0);
}
