// Day map lit by the sun, with a soft terminator and a dim night side.
precision mediump float;
uniform sampler2D EarthDay;
varying vec2 v_texCoord;
varying float v_light;

void main() {
    vec3 day = texture2D(EarthDay, v_texCoord).rgb;
    float light = 0.15 + 0.85 * smoothstep(-0.1, 0.2, v_light);
    gl_FragColor = vec4(day * light, 1.0);
}
