#ifdef GL_ES
precision mediump float;
#endif
varying vec4 vColor;
varying vec2 vTexCoord;
uniform sampler2D u_texture;
uniform sampler2D u_texture1;
void main() {
    vec4 base = texture2D(u_texture, vTexCoord);
    vec4 layer = texture2D(u_texture1, vTexCoord);
    gl_FragColor = vColor * vec4(base.rgb + layer.rgb * (1.0 - base.rgb), base.a);
}
