// Premultiplied output faded by Alpha (blended with ONE, ONE_MINUS_SRC_ALPHA).
precision mediump float;
uniform sampler2D Tex;
uniform float Alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(Tex, v_texCoord) * Alpha;
}
